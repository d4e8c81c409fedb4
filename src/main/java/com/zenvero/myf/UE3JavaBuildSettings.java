package com.zenvero.myf;

/**
 * This class contains configuration settings for the build.
 */
public class UE3JavaBuildSettings
{
	/** Enum defining supported store types */
	public enum PackageType
	{
		/**
		 * PACKAGING below picks one of these at compile time.
		 */
		AMAZON, GOOGLE, DEVELOPMENT
	}

	/** Store type of the package */
	public static final PackageType PACKAGING = PackageType.GOOGLE;
}
