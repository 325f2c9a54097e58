/*
 * Keeps a shared, synchronized registry of live latches so one call can release them all. A latch
 * joins the list when it is built and leaves it once its count reaches zero through countDown, or
 * once an await returns successfully. zeroCurrentAndFutureLatches counts every listed latch down
 * to zero, empties the list and sets a flag. Because of that flag, each latch built later starts
 * at zero and is never listed.
 */
package com.elrorio.copilot.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This class is used for keeping track of a List of all currently 
 * instantiated ALKCountDownLatches so that they can all be zeroed out at 
 * once.
 *
 */
public class ALKCountDownLatch extends ResettableLatch
{
    public static final String TAG = "ALKCountDownLatch";
    
    /**
     * Also serves as the lock that makes the constructor's flag check and the zeroing sweep run
     * one at a time, so no latch can be added after the sweep has cleared the list.
     */
    private static final List<ALKCountDownLatch> m_LatchList = Collections.synchronizedList(new ArrayList<ALKCountDownLatch>());
    private static volatile boolean m_bZeroImmediately = false;
    
    public ALKCountDownLatch(int count)
    {
        super(count);        
        
        synchronized (m_LatchList)
        {
            if (m_bZeroImmediately)
            {
                countDownToZero();
            }
            else
            {
                m_LatchList.add(this);
            }
        }
    }

    @Override
    public void await() throws InterruptedException
    {
        super.await();
        
        synchronized (m_LatchList)
        {
            m_LatchList.remove(this);
        }
    }

    @Override
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException
    {
        // A timed-out wait leaves the latch listed, so a later sweep can still release it.
        boolean bRet = super.await(timeout, unit);
        
        if (bRet)
        {
            synchronized (m_LatchList)
            {
                m_LatchList.remove(this);
            }
        }
        
        return bRet;
    }

    @Override
    public void countDown()
    {
        super.countDown();

        if (getCount() == 0)
        {
            synchronized (m_LatchList)
            {
                m_LatchList.remove(this);
            }
        }
    }
    
    private void countDownToZero()
    {
        long count = getCount();
        while (count > 0)
        {
            // Calls the parent countDown directly so the list is not touched here;
            // zeroCurrentAndFutureLatches calls this while iterating the list, where a removal
            // would break the iteration.
            super.countDown();
            count--;
        }
    }
    
    /** 
     * Activate all the latches currently in the system by setting them to zero
     * and cancel all latches created in the future.
     */
    public static void zeroCurrentAndFutureLatches()
    {
        synchronized (m_LatchList)
        {
            if (!m_LatchList.isEmpty())
            {
                for (ALKCountDownLatch  latch : m_LatchList)
                {
                    if (latch != null)
                    {
                        latch.countDownToZero();
                    }
                }                
            }
            
            m_LatchList.clear();
            m_bZeroImmediately = true;
        }
    }
}
