/*
 * Runs an external command, optionally in a working directory, and returns everything it printed.
 * Stderr is merged into stdout so one read loop collects both, and each chunk is also echoed to
 * System.out. Any failure is caught and printed, so the caller gets whatever was read so far, or
 * an empty string.
 */
package com.elbero.batterybooster;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class CommandRunner {
	  public String run(String[] cmd, String workingDirectory)
              throws IOException {
		  String stdOut ="";
		  try {
            ProcessBuilder builder = new ProcessBuilder(cmd);
            if (workingDirectory != null) {
                builder.directory(new File(workingDirectory));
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
		  }catch(Exception ex){
			  ex.printStackTrace();
		  }
        return stdOut;
    }
}
