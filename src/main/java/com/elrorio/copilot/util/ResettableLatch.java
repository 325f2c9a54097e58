package com.elrorio.copilot.util;

import java.util.concurrent.TimeUnit;

/**
 * A count-down latch whose count can be set again after it has been released.
 */
public class ResettableLatch
{
	/**
	 * Held as a long even though counts come in as ints.
	 */
	private long m_lCount;

	public ResettableLatch(int count)
	{
		if (count < 0)
			throw new IllegalArgumentException("count < 0");
		m_lCount = count;
	}

	/** Waits until the count reaches zero. */
	public synchronized void await() throws InterruptedException
	{
		// Rechecked in a loop because wait() can return before the count reaches zero.
		while (m_lCount > 0)
			wait();
	}

	/** @return true if the count reached zero, false if the time ran out first */
	public synchronized boolean await(long timeout, TimeUnit unit) throws InterruptedException
	{
		// A fixed deadline, so repeated wakeups don't stretch the total wait.
		long deadline = System.nanoTime() + unit.toNanos(timeout);
		while (m_lCount > 0)
		{
			long left = deadline - System.nanoTime();
			if (left <= 0)
				return false;
			TimeUnit.NANOSECONDS.timedWait(this, left);
		}
		return true;
	}

	public synchronized void countDown()
	{
		// Never goes below zero, and only the step to zero wakes the waiters.
		if (m_lCount > 0 && --m_lCount == 0)
			notifyAll();
	}

	public synchronized long getCount()
	{
		return m_lCount;
	}

	public synchronized void setCount(int count)
	{
		// Unlike the constructor, this accepts negative counts. Zero or less releases every waiter
		// at once.
		m_lCount = count;
		if (m_lCount <= 0)
			notifyAll();
	}
}
