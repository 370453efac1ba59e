/* Stand-in for Realtek's native SimpleConfig library, which InternetSettingActivity loads with
 * System.loadLibrary("simpleconfiglib"). It is empty: the Java stand-in in
 * stubs/com/realtek/simpleconfiglib does the work. The build compiles it for this machine. */
