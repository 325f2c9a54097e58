/*
 * Returns the enum constant whose ordinal equals the given int, else the first constant.
 */
package com.elrorio.copilot.util;

public class ALKEnum <E extends Enum<E>>
{
	public static <E> E toEnum( Class<E> enumType, int i )
	{
		E[] enums = enumType.getEnumConstants();
		for( E e : enums )
		{
			if( ((Enum<?>)e).ordinal() == i )
			{
				return e;
			}
		}
		
		return enums[0];
	}

}
