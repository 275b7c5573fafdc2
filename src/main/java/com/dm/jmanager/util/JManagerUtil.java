/*
 * Provides small process-wide helpers: detecting the operating system once from os.name, locating
 * the jar a class was loaded from, working out and caching the user directory, and joining schema
 * and object names. getUserDir and setUserDir share the userDir cache and also write it to the
 * user.dir system property.
 */
package com.dm.jmanager.util;

import com.dm.util.DmUtil;

import java.io.File;
import java.net.URL;

public class JManagerUtil {

	private static String userDir = null;
	
	public static int OS_UNKNOW = -1;
	public static int OS_WIN = 1;
	public static int OS_WIN_XP = 2;
	public static int OS_LINUX = 3;
	public static int OS_SOLARIS = 4;
	
	/**
	 * 0 means not yet detected; getOS stores its result here so later calls skip the lookup.
	 */
	private static int osType = 0;
	
	static Class mainAppletClass;
	
	public static final int getOS(){
		if (osType != 0) {
		    return osType;
		}
		// Example: os.name "Windows XP" lowercases to "windows xp", which starts with "win" and
		// contains "xp", giving OS_WIN_XP; "Mac OS X" matches nothing and gives OS_UNKNOW.
		String osname = System.getProperty("os.name").toLowerCase();
		
		if (osname.startsWith("win")) { 
			if (osname.indexOf("xp") != -1) {
				osType = OS_WIN_XP;
			} else {
				osType = OS_WIN;
			}
		} else if (osname.startsWith("linux")) {
			osType = OS_LINUX;
		} else if (osname.startsWith("solaris")) {
			osType = OS_SOLARIS;			
		} else {
			osType = OS_UNKNOW;
		}

		return osType;
	}
	
	
    /**
     * Returns the jar holding aClass. It returns null for a class in the default package, for one
     * loaded from a plain directory (a file: URL) and for one whose class resource is not found.
     * Example: jar:file:/opt/app/jm.jar!/com/x/Y.class loses its first nine characters and
     * everything from the last "!", leaving /opt/app/jm.jar.
     */
    public static File getPackageFile(Class aClass) {
     String fullName = aClass.getName();
     int idx = fullName.lastIndexOf(".");
     if (idx < 0)
         return null;
     String className = fullName.substring(idx+1);
     java.net.URL url = aClass.getResource(new StringBuffer(className).append(".class").toString());
     if (url == null) {
         return null;
     } 
     try {
         String pkg = url.toString();
         if (pkg.startsWith("file:"))
             return null;
         // strip the "jar:file:" prefix and the entry path after "!"
         pkg = pkg.substring(9);
         idx = pkg.lastIndexOf("!");
         if (idx < 0) 
             return null;
         pkg = pkg.substring(0,idx);
         return new File(pkg);
     } catch (Exception e) {
         return null;
     }
}
	
	public static void setUserDir(String _userDir) {
	    userDir = _userDir;
		System.setProperty("user.dir",userDir);
	}
	
	public static final String getUserDir() {
	    if (userDir!=null) return userDir;
	    // The MainApplet class is looked up once and kept in mainAppletClass; if the class is
	    // missing, classForName throws NoClassDefFoundError.
	    File pkgFile = DmUtil.getPackageFile((mainAppletClass==null ? 
                (mainAppletClass = classForName("com.dm.jmanager.MainApplet")) : mainAppletClass));

        // Without a package file the directory stays "."; with one, it becomes the folder that
        // contains that jar.
        userDir=".";

	    if (pkgFile!=null) {
	        userDir = pkgFile.getParentFile().getAbsolutePath();
	        System.setProperty("user.dir",userDir);
	    }
	    
	    return userDir;
	}
	
	public static String getWholeObjectName(String schem,String name) {
		// Example: ("S1", "T1") gives "S1.T1", while a null or empty schema returns just "T1".
		if ((schem != null) && !schem.equals("")) {
			return schem+"."+name;
		} else {
			return name;
		}
	}
	
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked lookup failure into an error, so getUserDir callers need no try
            // block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }	
}
