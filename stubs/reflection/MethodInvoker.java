package reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for an outside tool's reflection helper: a plain Method.invoke, whose exceptions reach
 * the caller.
 */
public final class MethodInvoker
{
	private MethodInvoker()
	{
	}

	public static Object invoke(Method method, Object target, Object[] args)
			throws IllegalAccessException, InvocationTargetException
	{
		return method.invoke(target, args);
	}
}
