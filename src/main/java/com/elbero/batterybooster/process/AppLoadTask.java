/*
 * Lists installed apps through PackageManager off the UI thread and sorts them into two lists for
 * display. getInstalledApps tags each app with its system flag, APK size and a status of 777 when
 * disabled, 888 when its password-protected preference is set, or 0. buildAppList then splits
 * entries into groups by getUid() and isRunning(), sorts each group by getMemoryUsage, inserts
 * divider rows and starts or stops ScreenService. Results live in fields rather than the return
 * value, and onPostExecute hands allApps to MainFragment.updateList and displayList to
 * ProcessViewHelper.showProcesses on the UI thread.
 */
package com.elbero.batterybooster.process;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.elbero.batterybooster.process.protector.ScreenService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class AppLoadTask
  extends AsyncTask<String, Integer, String>
{
  private static Context context;
  private ArrayList<AppProcess> allApps;
  private ArrayList<AppProcess> disabledApps;
  private ArrayList<AppProcess> displayList;
  private ArrayList<AppProcess> protectedApps;
  private ArrayList<AppProcess> systemApps;
  
  public AppLoadTask(Context context)
  {
    this.context = context;
  }
  
  @Override
  protected String doInBackground(String... params)
  {
    return buildAppList(params);
  }
  
  /**
   * Reads the installed APK's size in bytes and divides by 1,000,000, so a 25,000,000-byte file
   * gives 25.0; an unknown package name throws NameNotFoundException.
   */
  public static double getApkSizeMb(Context context, String packageName)
    throws PackageManager.NameNotFoundException
  {
    PackageManager packageManager = context.getPackageManager();
    File apkFile = new File(packageManager.getApplicationInfo(packageName, 0).publicSourceDir);
    return apkFile.length() / 1000000.00;
  }
  
  /**
   * Rebuilds all five lists on each call; params is not read.
   */
  protected String buildAppList(String... params)
  {
    allApps = getInstalledApps(context);
    displayList = new ArrayList<AppProcess>();
    systemApps = new ArrayList<AppProcess>();
    disabledApps = new ArrayList<AppProcess>();
    protectedApps = new ArrayList<AppProcess>();
    // status 777 marks disabled apps, 888 protected ones
    for (int i = allApps.size() - 1; i >= 0; i--) {
      // Walking from the end lets remove(i) drop an entry without shifting any index still to be
      // visited; entries matching none of the three tests stay in allApps.
      if (allApps.get(i).getUid().intValue() == 777)
      {
        disabledApps.add(allApps.get(i));
        allApps.remove(i);
      }
      else if (allApps.get(i).getUid().intValue() == 888)
      {
        protectedApps.add(allApps.get(i));
        allApps.remove(i);
      }
      else if (allApps.get(i).isRunning())
      {
        systemApps.add(allApps.get(i));
        allApps.remove(i);
      }
    }
    // Sorted before the divider goes in, so the INSTALLED APPS row stays at index 0, and it is
    // only added when user entries remain.
    allApps = sortByMemory(allApps);
    if (allApps.size() > 0) {
      // Divider rows have an empty package name, a name starting with my_divider followed by the
      // heading, and zeros, false and nulls elsewhere.
      allApps.add(0, new AppProcess("", "my_dividerINSTALLED APPS", Double.valueOf(0.0D), null, false, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Boolean.valueOf(false), null, null));
    }
    if (systemApps.size() > 0) {
      allApps.add(new AppProcess("", "my_dividerSYSTEM APPS", Double.valueOf(0.0D), null, false, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Boolean.valueOf(false), null, null));
    }
    // allApps ends as installed divider, sorted remaining apps, system divider, sorted running
    // apps, with each divider left out when its group is empty.
    allApps.addAll(sortByMemory(systemApps));
    if (disabledApps.size() > 0) {
      // displayList holds the disabled group and then the protected group, each behind its own
      // divider.
      displayList.add(new AppProcess("", "my_dividerDISABLED APPS", Double.valueOf(0.0D), null, false, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Boolean.valueOf(false), null, null));
    }
    displayList.addAll(sortByMemory(disabledApps));
    SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
    if (protectedApps.size() > 0)
    {
      displayList.add(new AppProcess("", "my_dividerPROTECTED APPS", Double.valueOf(0.0D), null, false, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Boolean.valueOf(false), null, null));
      // With at least one protected app ScreenService is started and app_running set true; with
      // none it is stopped and app_running set false.
      context.startService(new Intent(context, ScreenService.class));
      editor.putBoolean("app_running", true);
    }
    else
    {
      context.stopService(new Intent(context, ScreenService.class));
      editor.putBoolean("app_running", false);
    }
    // commit blocks until the write finishes; this method runs from doInBackground, off the UI
    // thread.
    editor.commit();
    displayList.addAll(sortByMemory(protectedApps));
    return null;
  }
  
  ArrayList<AppProcess> getInstalledApps(Context context)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    ArrayList<AppProcess> allAppsList = new ArrayList<AppProcess>();
    PackageManager packageManager = context.getPackageManager();
    Iterator<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA).iterator();
    // Loops until the iterator is exhausted, then returns the accumulated list.
    while (true)
    {
      if (!installedApps.hasNext()) {
        return allAppsList;
      }
      ApplicationInfo applicationInfo = installedApps.next();
      try
      {
        Boolean isSystem = false;
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
          isSystem = true;
        }
        Integer status;
        if (!applicationInfo.enabled)
        {
          status = 777;
        }
        else
        {
          try
          {
            // The key is the package name plus ProcessController.passwordProtectedSuffix; if
            // getBoolean throws, for example because a non-boolean value is stored under that key,
            // the app gets status 0.
            if (sharedPreferences.getBoolean(applicationInfo.packageName + ProcessController.passwordProtectedSuffix, false)) 
            	status = 888;
            else status = 0;
          }
          catch (Exception e)
          {
            e.printStackTrace();
            status = 0;
          }
        }
        // Any exception in this block, such as NameNotFoundException from the icon or size lookup,
        // skips only this app after printing its trace.
        String name = packageManager.getApplicationLabel(applicationInfo).toString();
        Drawable icon = packageManager.getApplicationIcon(applicationInfo.packageName);
        allAppsList.add(new AppProcess(applicationInfo.packageName, name, Double.valueOf(getApkSizeMb(context, applicationInfo.packageName)), icon, isSystem, Integer.valueOf(777), status, Integer.valueOf(777), Boolean.valueOf(false), null, null));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  @Override
  protected void onPostExecute(String result)
  {
    // Runs on the UI thread after buildAppList has filled both lists.
    MainFragment.updateList(context, allApps);
    ProcessViewHelper.showProcesses(context, displayList);
    MainFragment.refreshLayout.setRefreshing(false);
  }
  
  @Override
  protected void onPreExecute()
  {
    // Guards against refreshLayout not being set yet when the task starts.
    if (MainFragment.refreshLayout != null) {
      MainFragment.refreshLayout.setRefreshing(true);
    }
  }
  
  /**
   * Bubble sort in place, largest usage first, returning the same list object; it swaps only on
   * strictly smaller, so equal entries keep their order. For usages [3, 5, 1] the first pass swaps
   * 3 and 5 to give [5, 3, 1] and the second pass changes nothing. Empty and one-element lists
   * pass through untouched.
   */
  ArrayList<AppProcess> sortByMemory(ArrayList<AppProcess> list)
  {
    for (int i = 0; i < list.size() - 1; i++)
    {
      for (int j = 0; j < list.size() - i - 1; j++)
      {
        if (list.get(j).getMemoryUsage() < list.get(j + 1).getMemoryUsage())
        {
          AppProcess appProcess = list.get(j);
          list.set(j, list.get(j + 1));
          list.set(j + 1, appProcess);
        }
      }
    }
    return list;
  }
}
