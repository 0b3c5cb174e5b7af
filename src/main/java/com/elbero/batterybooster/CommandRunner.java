package com.elbero.batterybooster;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Same behaviour as ShellRunner: stderr goes into the result, and errors are printed and
 * swallowed.
 */
class CommandRunner {
	  public String run(String[] cmd, String workingDirectory)
              throws IOException {
		  String stdOut ="";
		  try {
            String s;
            ProcessBuilder builder = new ProcessBuilder(cmd);
            if (workingDirectory != null) {
                builder.directory(new File(workingDirectory));
            }
            builder.redirectErrorStream(true);
            InputStream in = builder.start().getInputStream();
            byte[] re = new byte[1024];
            int count;
            // Output is echoed to standard out as well as collected.
            while ((count = in.read(re)) != -1) {
              System.out.println(new String(re, 0, count));
                s = new String(re, 0, count) ;
                stdOut += s;

            }
            in.close();
		  }catch(Exception ex){
			  ex.printStackTrace();
		  }
        return stdOut;
    }
}
