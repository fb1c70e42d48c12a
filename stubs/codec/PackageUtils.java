package codec;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Stand-in for the runtime helper of an outside tool that the app's classes call. The lookups
 * forward to the platform; the hooks, whose work is not known, do nothing.
 */
public final class PackageUtils
{
	private PackageUtils()
	{
	}

	public static void initialize(Context context)
	{
	}

	/**
	 * Same as PackageManager.getPackageInfo: an absent package throws NameNotFoundException.
	 */
	public static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags)
			throws PackageManager.NameNotFoundException
	{
		return manager.getPackageInfo(packageName, flags);
	}

	public static void handleException(Throwable throwable)
	{
	}

	public static void register(Throwable throwable)
	{
	}

	public static void initThrowable(Throwable throwable)
	{
	}

	public static long fileLength(File file)
	{
		return file.length();
	}

	public static long getFileSize(File file)
	{
		return file.length();
	}
}
