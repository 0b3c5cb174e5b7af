/*
 * Keeps a copy of the device's starting CPU governor and two dalvik heap properties so they can be
 * put back later. Each value goes into the "prefs" preferences and is also appended to a text file
 * on external storage as a key:value line, where the key is the preference key. The constructor
 * runs initBackup at once. With neither a saved governor nor a file, it captures the live values.
 * With only the file, it copies the file into preferences. If preferences already hold a governor,
 * it does nothing.
 */
package com.elbero.batterybooster;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

public class GovernorBackup {

    private SharedPreferences prefs;
    private Context context;
    /**
     * Shared by saveGovernor, saveSystemProperty and restoreFromFile. The writers open it in
     * append mode, so repeated saves add lines rather than replace them.
     */
    private File backupFile;

    public GovernorBackup(Context context){

        this.prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        this.context = context;
        this.backupFile = new File(Environment.getExternalStorageDirectory()+"/RootBoosterBackupData");
        this.initBackup();
    }


    private boolean isBackupAvailable(){
        String state = Environment.getExternalStorageState();
        if (state.equals("mounted") && backupFile.exists()){
            return true;
        }
        return false;
    }

    private void initBackup(){
        // First run, with nothing saved anywhere. The property values are stored only if
        // saveSystemProperty's guard passes, so the file may hold just the governor line.
        if (!this.hasSavedGovernor() && !this.isBackupAvailable()){
            Log.e("EVENT", "NO SP and NO FILE\n");
            this.saveGovernor();
            saveSystemProperty(this.context, "getprop dalvik.vm.heapsize");
            saveSystemProperty(this.context, "getprop dalvik.vm.heapgrowthlimit");
        }
        else if (!this.hasSavedGovernor() && this.isBackupAvailable()){
            Log.e("EVENT", "SAVE TO SP FROM FILE\n");
            this.restoreFromFile();
        }
    }

    private boolean hasSavedGovernor(){
        // "crash" is the marker for "no governor saved", so a governor literally named "crash"
        // would count as unsaved.
        return !prefs.getString("defaultGovernor", "crash").equals("crash");
    }




    /**
     * Stores each recognised line under its key, for example "defaultGovernor:ondemand" becomes
     * defaultGovernor = "ondemand"; other lines are only logged. Because the file is appended to,
     * a later line for the same key overwrites an earlier one in the editor, so the last save
     * wins. A missing file throws before commit, so nothing is written and false is returned.
     */
    public boolean restoreFromFile(){

        boolean success = false;

        try {
            String state = Environment.getExternalStorageState();
            if (state.equals("mounted")){
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(backupFile)));
                String line = "";

                SharedPreferences.Editor editor = prefs.edit();
                do {
                    line = br.readLine();
                    if (line == null) {
                        break;
                    }

                    if(line.contains("defaultGovernor:")){
                        editor.putString("defaultGovernor", line.replace("defaultGovernor:",""));
                    }
                    else if (line.contains("getprop dalvik.vm.heapsize:")){
                        editor.putString("getprop dalvik.vm.heapsize", line.replace("getprop dalvik.vm.heapsize:", ""));
                    }
                    else if(line.contains("getprop dalvik.vm.heapgrowthlimit:")){
                        editor.putString("getprop dalvik.vm.heapgrowthlimit", line.replace("getprop dalvik.vm.heapgrowthlimit:", ""));
                    }
                    Log.e("EVENT", "RESTORE" + line + "\n");
                } while(line != null && line != "");
                br.close();
                success = true;
                editor.commit();

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        return success;



    }


    /**
     * Reads the governor now in effect, commits it to preferences, then appends a defaultGovernor:
     * line when storage is mounted. A file error is only logged and does not undo the preference
     * write.
     */
    public void saveGovernor(){

        // Save governor to shared preferences
        String defaultGov = CpuGovernor.getCurrentGovernor();

        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("defaultGovernor", defaultGov);
        prefEditor.commit();
        Log.e("EVENT", "Governor saved to SP\n");

        // Save governor to file
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals("mounted")){
                FileOutputStream fos = new FileOutputStream(backupFile, true);
                fos.write(("defaultGovernor:" + defaultGov + "\n").getBytes());
                fos.close();
            }
            else{
                Log.e("EVENT", "no SD card (governor)\n");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e("EVENT", "unable to write to fle (governor)\n");
        }
    }



    /**
     * Runs the given property command as root and saves its output to the preferences and the backup file
     * @param command the command (ex: getprop ro.xx.yy.zz etc
     */
    public void saveSystemProperty(Context context, final String command){
        // When this guard is false, nothing is stored.
        if (!com.g.a.a_2.b())
            return;

        // The a(int, String) override stores the line it is given under the command string, with
        // every "m" removed, so "256m" is saved as "256". It also appends the same key:value pair
        // to the file, which is the form restoreFromFile parses.
        com.g.a.b.b_2 handler = new com.g.a.b.b_2(0, new String[] { command }){
            @Override
            public void a(int id, String line) {

                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putString(command, line.replace("m",""));
                prefEditor.commit();
                Log.e("EVENT", command + ":" + line.replace("m","") + "\n");

                //additionally, save it to file
                try{
                    String state = Environment.getExternalStorageState();
                    if (state.equals("mounted")){
                        FileOutputStream fos = new FileOutputStream(backupFile, true);
                        fos.write((command + ":" + line.replace("m","") + "\n").getBytes());
                        fos.close();
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int id, int exitCode) {}

            @Override
            public void b(int id, String reason) {}

        };


        try {
            // Failures here are only printed, and the method returns normally either way, so
            // callers cannot tell whether a value was saved.
            com.g.a.a_2.b(true).a(handler);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (com.g.a.a.a_2 e) {
            e.printStackTrace();
        }

    }





}
