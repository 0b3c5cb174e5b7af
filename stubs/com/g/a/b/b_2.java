// Stand-in for the root-shell library's command (com.g.a.b.b_2): its lines and the callbacks for its output and end.
package com.g.a.b;

public class b_2
{
	public final int id;
	public final String[] lines;

	public b_2(int id, String[] lines)
	{
		this.id = id;
		this.lines = lines;
	}

	// one line of output
	public void a(int id, String line)
	{
	}

	// finished with this exit code
	public void a(int id, int exitCode)
	{
	}

	// terminated, for the given reason
	public void b(int id, String reason)
	{
	}
}
