/*
 * Appends timestamped lines, each tagged with the calling code's location, to daily log files on
 * external storage. Each category (general, infection, registration, scanning, update) has its own
 * file inside a yyyy-MM-dd folder under "escan_mobile" beneath
 * commonGlobalVariables.getDirectoryPath. Each writer checks the storage state and, on the first
 * write of a file each day, calls creat_folder_and_file. That call also deletes the folder dated
 * seven days earlier. The writer then opens the file in append mode and adds one line. The general
 * and update-details writers also require the default shared preference "key_debug_status" to be
 * true, and every writer prints caught exceptions instead of passing them on.
 */
package com.dalvaNia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WriteLogToFile {

	/**
	 * Message used by the one-argument overloads. When the text equals this value, the stack index
	 * moves from 3 to 4 so that the extra overload frame is skipped. A direct call passing "~"
	 * itself therefore tags the caller's caller.
	 */
	public static final String EMPTY = "~";

	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Runs the same MEDIA_MOUNTED test as isExternalStorageMounted, so the combined check in the
	 * writers is a single condition.
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike the two checks above, a read-only mount also counts here.
	 */
	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Logs only the caller's file, method and line, with "~" as the message.
	 */
	public static void write_general_log(Context c) {
		write_general_log(EMPTY, c);
	}

	/**
	 * Writes only when the context and message are non-null and "key_debug_status" both exists and
	 * is true. Otherwise it returns silently.
	 */
	public static void write_general_log(String string, Context c) {
		if(null != c) {
			if(null != string) {
				try {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
					if(pref.contains("key_debug_status")) {
						if(pref.getBoolean("key_debug_status", false)) {
							if (isExternalStorageMounted() && isExternalStorageWritable()) {
								if(null != c && null != string) {
									try {
										// The path is
										// <directory>/escan_mobile/<yyyy-MM-dd>/escan_general.log,
										// so the current date picks the folder and a new folder
										// starts each day.
										File dst = new File(commonGlobalVariables.getDirectoryPath(c) + "/escan_mobile/" + current_file_name() + "/escan_general.log");
										if (!dst.exists())
											creat_folder_and_file(dst, c);

										// The second argument makes FileWriter append, so each
										// call adds one line. The writer is opened and closed on
										// every call.
										BufferedWriter bwriter = new BufferedWriter(new FileWriter(
												dst, true));
										int position;
										if(string.equals(EMPTY))
											position = 4;
										else
											position = 3;
										// Index 3 is taken as the method that called this writer.
										// When the call comes through the one-argument overload
										// there is one extra frame, hence index 4.
										StackTraceElement l = Thread.currentThread().getStackTrace()[position];
										// The pattern gives the weekday, month, day and 12-hour
										// time with an AM/PM marker. The full line reads "<date>
										// >> File.java > method:line --> message".
										String date = (String) DateFormat.format("E MMM dd h:mm:ssaa", System.currentTimeMillis());
										bwriter.append(date+" >> "+l.getFileName() + " > "
												+ l.getMethodName() + ":"+l.getLineNumber() +" --> "+ string);
										bwriter.newLine();
										bwriter.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same output and file as write_general_log, but with no debug-preference check, so it writes
	 * whenever storage is mounted.
	 */
	public static void write_general_default_log(String string, Context c) {
		if(null != c) {
			if(null != string) {
				try {
					if (isExternalStorageMounted() && isExternalStorageWritable()) {
						if(null != c && null != string) {
							try {
								File dst = new File(commonGlobalVariables.getDirectoryPath(c) + "/escan_mobile/" + current_file_name() + "/escan_general.log");
								if (!dst.exists())
									creat_folder_and_file(dst, c);

								BufferedWriter bwriter = new BufferedWriter(new FileWriter(
										dst, true));
								int position;
								if(string.equals(EMPTY))
									position = 4;
								else
									position = 3;
								StackTraceElement l = Thread.currentThread().getStackTrace()[position];
								String date = (String) DateFormat.format("E MMM dd h:mm:ssaa", System.currentTimeMillis());
								bwriter.append(date+" >> "+l.getFileName() + " > "
										+ l.getMethodName() + ":"+l.getLineNumber() +" --> "+ string);
								bwriter.newLine();
								bwriter.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void write_infection_log(Context c) {
		write_general_log(EMPTY, c);
	}

	/**
	 * Writes to escan_infection.log without consulting the debug preference.
	 */
	public static void write_infection_log(String string, Context c) {
		if(null != c) {
			if(null != string) {
				try {
					if (isExternalStorageMounted() && isExternalStorageWritable()) {
						try {
							File dst = new File(commonGlobalVariables.getDirectoryPath(c) + "/escan_mobile/" + current_file_name() + "/escan_infection.log");
							if (!dst.exists())
								creat_folder_and_file(dst, c);

							BufferedWriter bwriter = new BufferedWriter(new FileWriter(
									dst, true));
							int position;
							if(string.equals(EMPTY))
								position = 4;
							else
								position = 3;
							StackTraceElement l = Thread.currentThread().getStackTrace()[position];
							String date = (String) DateFormat.format("E MMM dd h:mm:ssaa", System.currentTimeMillis());
							bwriter.append(date+" >> "+l.getFileName() + " > "
									+ l.getMethodName() + ":"+l.getLineNumber() +" --> "+ string);
							bwriter.newLine();
							bwriter.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void write_registration_log(Context c) {
		write_general_log(EMPTY, c);
	}

	/**
	 * Has no null guards. A null message makes string.equals throw a NullPointerException, which
	 * the outer catch prints, and nothing is written.
	 */
	public static void write_registration_log(String string, Context c) {
		try {
			if (isExternalStorageMounted() && isExternalStorageWritable()) {
				try {
					File dst = new File(commonGlobalVariables.getDirectoryPath(c) + "/escan_mobile/" + current_file_name() + "/escan_registration.log");
					if (!dst.exists())
						creat_folder_and_file(dst, c);

					BufferedWriter bwriter = new BufferedWriter(new FileWriter(
							dst, true));
					int position;
					if(string.equals(EMPTY))
						position = 4;
					else
						position = 3;
					StackTraceElement l = Thread.currentThread().getStackTrace()[position];
					String date = (String) DateFormat.format("E MMM dd h:mm:ssaa", System.currentTimeMillis());
					bwriter.append(date+" >> "+l.getFileName() + " > "
							+ l.getMethodName() + ":"+l.getLineNumber() +" --> "+ string);
					bwriter.newLine();
					bwriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void write_scanning_log(Context c) {
		write_general_log(EMPTY, c);
	}

	/**
	 * Same flow as the registration writer, but the target is escan_scanning.log. A null message
	 * likewise ends in the outer catch.
	 */
	public static void write_scanning_log(String string, Context c) {
		try {
			if (isExternalStorageMounted() && isExternalStorageWritable()) {
				try {
					File dst = new File(commonGlobalVariables.getDirectoryPath(c) + "/escan_mobile/" + current_file_name() + "/escan_scanning.log");
					if (!dst.exists())
						creat_folder_and_file(dst, c);

					BufferedWriter bwriter = new BufferedWriter(new FileWriter(
							dst, true));
					int position;
					if(string.equals(EMPTY))
						position = 4;
					else
						position = 3;
					StackTraceElement l = Thread.currentThread().getStackTrace()[position];
					String date = (String) DateFormat.format("E MMM dd h:mm:ssaa", System.currentTimeMillis());
					bwriter.append(date+" >> "+l.getFileName() + " > "
							+ l.getMethodName() + ":"+l.getLineNumber() +" --> "+ string);
					bwriter.newLine();
					bwriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void write_update_log(Context c) {
		write_general_log(EMPTY, c);
	}

	/**
	 * Always writes to escan_update.log when storage is mounted. write_update_log_details adds
	 * lines to the same file only in debug mode.
	 */
	public static void write_update_log(String string, Context c) {
		if(null != c) {
			if(null != string) {
				try {
					PreferenceManager.getDefaultSharedPreferences(c);
					if (isExternalStorageMounted() && isExternalStorageWritable()) {
						try {
							File dst = new File(commonGlobalVariables.getDirectoryPath(c) + "/escan_mobile/" + current_file_name() + "/escan_update.log");
							if (!dst.exists())
								creat_folder_and_file(dst, c);
							BufferedWriter bwriter = new BufferedWriter(new FileWriter(
									dst, true));
							int position;
							if(string.equals(EMPTY))
								position = 4;
							else
								position = 3;
							StackTraceElement l = Thread.currentThread().getStackTrace()[position];
							String date = (String) DateFormat.format("E MMM dd h:mm:ssaa", System.currentTimeMillis());
							bwriter.append(date+" >> "+l.getFileName() + " > "
									+ l.getMethodName() + ":"+l.getLineNumber() +" --> "+ string);
							bwriter.newLine();
							bwriter.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Debug-only variant. It needs "key_debug_status" to be present and true, then appends to the
	 * same escan_update.log as write_update_log.
	 */
	public static void write_update_log_details(String string, Context c) {
		if(null != c) {
			if(null != string) {
				try {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
					if(pref.contains("key_debug_status")) {
						if(pref.getBoolean("key_debug_status", false)) {

							if (isExternalStorageMounted() && isExternalStorageWritable()) {
								try {
									File dst = new File(commonGlobalVariables.getDirectoryPath(c) + "/escan_mobile/" + current_file_name() + "/escan_update.log");
									if (!dst.exists())
										creat_folder_and_file(dst, c);

									BufferedWriter bwriter = new BufferedWriter(new FileWriter(
											dst, true));
									int position;
									if(string.equals(EMPTY))
										position = 4;
									else
										position = 3;
									StackTraceElement l = Thread.currentThread().getStackTrace()[position];
									String date = (String) DateFormat.format("E MMM dd h:mm:ssaa", System.currentTimeMillis());
									bwriter.append(date+" >> "+l.getFileName() + " > "
											+ l.getMethodName() + ":"+l.getLineNumber() +" --> "+ string);
									bwriter.newLine();
									bwriter.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String current_file_name(){

		// Formats the current time in the default time zone. The result names both the day's
		// folder and the folder that is kept.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();

		return dateFormat.format(date);

	}

	/* Name of the log folder from seven days ago */
	public static String folder_to_del(){

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		long currentTime = date.getTime();
		// 24*60*60*1000*7 = 604,800,000 ms, which still fits in an int (max 2,147,483,647). The
		// product therefore does not overflow before it is subtracted from the long.
		long removeAbleFileTime = currentTime - (24*60*60*1000*7);
		Date dayOfFileDeleteTime = new Date(removeAbleFileTime);

		return dateFormat.format(dayOfFileDeleteTime);

	}

	/**
	 * Deletes children before their directory because File.delete does not remove a non-empty
	 * directory. A null argument, or listFiles returning null, throws inside the try, and the
	 * Throwable catch ignores it.
	 */
	public static void deletefile(File delFile)
	{
		try{
			if (delFile.isDirectory()) {
				File[] files=delFile.listFiles();
				for(File f : files) {
					deletefile(f);
				}
				delFile.delete();
			} else {
				delFile.delete();
			}
		}
		catch(Throwable t){}

	}

	/**
	 * Runs only when the target file is missing, so cleanup happens at most once per log file per
	 * day.
	 */
	public static void creat_folder_and_file(File dst, Context c) {
		try {
			File file1 = new File(commonGlobalVariables.getDirectoryPath(c) + "/escan_mobile/" +current_file_name());
			if (!file1.exists() ) {
				file1.mkdirs();
			}
			// Returns false without error if another writer created the file first. Failures are
			// printed, and the cleanup block below still runs.
			dst.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Only the folder dated exactly seven days back is removed. A folder whose date passes
			// with no writer calling this method on that day is left in place.
			File file1 = new File(commonGlobalVariables.getDirectoryPath(c) +"/escan_mobile/" +folder_to_del());
			if (file1.exists() ) {
				deletefile(file1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
