/*
 * Collects diagnostic text about the device and about this app's own processes, and writes it to
 * the debug log. printAllSystemInfo runs shell commands (df and reads of several /proc files) and
 * reads each command's standard output line by line into one of three builders. It logs each
 * builder only when FmApplication.isDebugOn() is true, but the commands run either way. The last
 * part walks ActivityManager's running processes, keeps those whose first package name contains
 * this app's package name, and adds each one's /proc/<pid>/stat line and memory figures.
 */
package com.raltania.fmplayer_tablet.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.slf4j.Logger;

public class SystemInfoUtil {

	private static final Logger logger = Logs.of(SystemInfoUtil.class);
	
	/**
	 * The context must be non-null; it supplies the ActivityManager and the package name used for
	 * matching processes.
	 */
	public static void printAllSystemInfo(Context context){
		try {
			// Three builders so that each group goes out as its own debug message: disk, kernel
			// version and uptime first, then system memory and CPU, then the per-process section.
			StringBuilder sb = new StringBuilder();
			StringBuilder mainSb = new StringBuilder();
			StringBuilder processsb = new StringBuilder();
			
			sb.append("diskInfo: \n");
			// Only standard output is read; readLine returns null once the command's output
			// closes, which ends the loop.
			Process process = Runtime.getRuntime().exec("df");
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			
			sb.append("version: \n");
			// exec splits the command on whitespace, so this runs more with /proc/version as its
			// argument and prints the file's contents.
			process = Runtime.getRuntime().exec("more /proc/version");
			br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			
			sb.append("uptime: \n");
			process = Runtime.getRuntime().exec("more /proc/uptime");
			br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			// Debug is checked only at logging time, so the collection cost is paid even when
			// nothing is logged.
			if (FmApplication.isDebugOn()){
				logger.debug(sb.toString());
			}
			
			mainSb.append("meminfo: \n");
			process = Runtime.getRuntime().exec("more /proc/meminfo");
			br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((line = br.readLine()) != null) {
				mainSb.append(line + "\n");
			}
			
			mainSb.append("stat: \n");
			process = Runtime.getRuntime().exec("more /proc/stat");
			br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((line = br.readLine()) != null) {
				mainSb.append(line + "\n");
			}
			if (FmApplication.isDebugOn()){
				logger.debug(mainSb.toString());
			}
			
			processsb.append("player stat info: \n");
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			// A null or empty list skips the loop, but the "player stat info" header is still
			// logged.
			if (processes != null && processes.size() > 0){
				for(RunningAppProcessInfo appProcess : processes){
					
					// Only pkgList[0] is checked, using contains rather than equals; with a
					// package "a.b", a process whose first package is "a.b.c" also matches.
					if (appProcess != null && appProcess.pkgList != null && appProcess.pkgList.length > 0 && appProcess.pkgList[0].contains(context.getPackageName())){
						
						processsb.append("process: " + appProcess.processName + " " + appProcess.pid + "\n");
						processsb.append("proc/stat" + "\n");
						// The path is built from the pid, for example pid 1234 gives "more
						// /proc/1234/stat".
						process = Runtime.getRuntime().exec("more /proc/" + appProcess.pid + "/stat");
						br = new BufferedReader(new InputStreamReader(process.getInputStream()));
						while ((line = br.readLine()) != null) {
							processsb.append(line + "\n");
						}
						
						// getProcessMemoryInfo returns one entry per pid passed, so index 0
						// belongs to this single pid.
						android.os.Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(new int[]{appProcess.pid});
						if(memoryInfoArray != null && memoryInfoArray.length > 0){
							android.os.Debug.MemoryInfo memoryInfo = memoryInfoArray[0];
							if (memoryInfo != null){
								processsb.append("dalvikPss: " + memoryInfo.dalvikPss + "\n");
								processsb.append("getTotalPss: " + memoryInfo.getTotalPss() + "\n");
								processsb.append("getTotalPrivateClean: " + memoryInfo.getTotalPrivateClean() + "\n");
								processsb.append("getTotalPrivateDirty: " + memoryInfo.getTotalPrivateDirty() + "\n");
								processsb.append("getTotalSharedClean: " + memoryInfo.getTotalSharedClean() + "\n");
								processsb.append("getTotalSharedDirty: " + memoryInfo.getTotalSharedDirty() + "\n");
								processsb.append("getTotalSwappablePss: " + memoryInfo.getTotalSwappablePss() + "\n");
							}
						}
					}
				}
			}
			
			if (FmApplication.isDebugOn()){
				logger.debug(processsb.toString());
			}
			
		} catch (Exception ex) {
			// Any failure, such as an IOException from exec, ends the method, and builders not yet
			// logged are dropped.
			ex.printStackTrace();
		}

	}
}
