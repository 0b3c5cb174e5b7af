package com.elbero.batterybooster;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs the command with stderr merged into stdout and returns all output; on any failure it
 * returns whatever was read so far, possibly "".
 */
class ShellRunner {
	public String run(String[] cmd, String workDirectory)
			throws IOException {
		String stdOut ="";
		String s;
		try {
			ProcessBuilder builder = new ProcessBuilder(cmd);
			if (workDirectory != null) {
				builder.directory(new File(workDirectory));
			}
			builder.redirectErrorStream(true);
			InputStream in = builder.start().getInputStream();
			// Each 1024-byte chunk is decoded separately, so a multibyte character split across
			// chunks may decode badly.
			byte[] re = new byte[1024];
			int count;
			while ((count = in.read(re)) != -1) {
				System.out.println(new String(re, 0, count));
				s = new String(re, 0, count) ;
				stdOut += s;
			}
			in.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return stdOut;
	}
}
