// Stand-in for the root-shell library's shell (com.g.a.a_2): runs commands through the su found on PATH.
package com.g.a;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class a_2
{
	/**
	 * Whether root access is given: "su -c true" exits with 0.
	 */
	public static boolean b()
	{
		try
		{
			Process process = new ProcessBuilder("su", "-c", "true")
					.redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			process.getOutputStream().close();
			if(!process.waitFor(30, TimeUnit.SECONDS))
			{
				process.destroy();
				return false;
			}
			return process.exitValue() == 0;
		}
		catch(IOException e)
		{
			return false;
		}
		catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/**
	 * Whether root is available: an executable su is in a directory of PATH.
	 */
	public static boolean c()
	{
		String path = System.getenv("PATH");
		if(path == null)
			return false;
		for(String dir : path.split(File.pathSeparator))
		{
			File su = new File(dir.isEmpty() ? "." : dir, "su");
			if(su.isFile() && su.canExecute())
				return true;
		}
		return false;
	}

	/**
	 * A root shell; throws when root access is not given.
	 */
	public static a_2 b(boolean unused) throws IOException, TimeoutException, com.g.a.a.a_2
	{
		if(!b())
			throw new com.g.a.a.a_2("root access denied");
		return new a_2();
	}

	/**
	 * Runs the command's lines in su on the calling thread and reports its output and exit code.
	 */
	public void a(com.g.a.b.b_2 command) throws IOException
	{
		Process process = new ProcessBuilder("su")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		OutputStream in = process.getOutputStream();
		StringBuilder script = new StringBuilder();
		for(String line : command.lines)
			script.append(line).append('\n');
		script.append("exit\n");
		in.write(script.toString().getBytes());
		in.close();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while((line = out.readLine()) != null)
			command.a(command.id, line);
		try
		{
			if(!process.waitFor(30, TimeUnit.SECONDS))
			{
				process.destroy();
				command.b(command.id, "timeout");
				return;
			}
		}
		catch(InterruptedException e)
		{
			process.destroy();
			Thread.currentThread().interrupt();
			command.b(command.id, "interrupted");
			return;
		}
		command.a(command.id, process.exitValue());
	}
}
