// Stand-in for the HoloGraph library's bar (com.echo.holographlibrary.Bar): one bar of a BarGraph.
package com.echo.holographlibrary;

public class Bar
{
	int color;
	String name = "";
	float value;
	float goal;
	String valueText = "";
	int valueTextColor = 0xFF000000;
	String prefix = "";
	String suffix = "";
	boolean animated; // once animated, the value text follows the value

	public float getValue()
	{
		return value;
	}

	public void a(int color)
	{
		this.color = color;
	}

	public void a(String name)
	{
		this.name = name;
	}

	public void a(float value)
	{
		this.value = value;
	}

	public void b(String valueText)
	{
		this.valueText = valueText;
	}

	public void b(int valueTextColor)
	{
		this.valueTextColor = valueTextColor;
	}

	public void c(float goal)
	{
		this.goal = goal;
	}

	public void c(String prefix)
	{
		this.prefix = prefix;
	}

	public void d(String suffix)
	{
		this.suffix = suffix;
	}
}
