// Stand-in for the expandable list library's toggle listener (com.f.a.a.b_2).
package com.f.a.a;

public interface b_2
{
	void a(int position);
}
