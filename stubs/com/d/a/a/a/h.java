// Stand-in for the billing library's purchase details (com.d.a.a.a.h); nothing reads them.
package com.d.a.a.a;

public class h
{
}
