/*
 * Provides a static prepare hook that takes an Android Context. Its body is empty.
 */
package com.zenbevio.support;

import android.content.Context;

public class SupportHelper
{
    public static void prepare(final Context context)
    {       
            
    }
}
