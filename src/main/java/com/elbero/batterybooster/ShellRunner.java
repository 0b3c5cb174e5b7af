/*
 * Same procedure as CommandRunner. It starts the command with stderr merged into stdout and
 * returns all output as one string, echoing it to System.out. Failures are caught and printed, so
 * the declared IOException never escapes.
 */
package com.elbero.batterybooster;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class ShellRunner {
	public String run(String[] cmd, String workDirectory)
			throws IOException {
		String stdOut ="";
		try {
			ProcessBuilder builder = new ProcessBuilder(cmd);
			if (workDirectory != null) {
				builder.directory(new File(workDirectory));
			}
			builder.redirectErrorStream(true);
			InputStream in = builder.start().getInputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				System.out.println(new String(buffer, 0, count));
				stdOut += new String(buffer, 0, count);
			}
			in.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return stdOut;
	}
}
