/*
 * Base class whose isEnabled always returns true, because the flag is final and fixed at
 * declaration.
 */
package com.selnorio.common.internal;

public abstract class AbstractCheck
{
    private final boolean enabled = true;

    protected boolean isEnabled()
    {
        return enabled;
    }

}//class AbstractCheck
