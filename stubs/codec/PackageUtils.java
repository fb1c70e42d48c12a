package codec;

import android.content.Context;

/**
 * Stand-in for the runtime helper of an outside tool that the app's classes call: hooks whose
 * work is not known, which do nothing.
 */
public final class PackageUtils
{
	private PackageUtils()
	{
	}

	public static void initialize(Context context)
	{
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
}
