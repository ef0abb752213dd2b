/*
 * Wraps a ChatItem with an expiry time so it can wait in a DelayQueue. Items are ordered by
 * expiry, and items that expire at the same moment are ordered by when they were created.
 */
package app.im.utils;

import ak.im.module.ChatItem;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class DelayedItem implements Delayed {
	/**
	 * Times are kept as offsets from class load. For example, a 5,000,000 ns delay made at offset
	 * 1,000,000 expires at 6,000,000, so getDelay in milliseconds at offset 2,000,000 returns 4.
	 */
	private static final long startNanos = System.nanoTime();
	private static final AtomicLong idCounter = new AtomicLong(0L);
	private final long expireNanos;
	private final ChatItem item;
	private final long sequence;

	public DelayedItem(ChatItem item, long delayNanos) {
		this.expireNanos = elapsedNanos() + delayNanos;
		this.item = item;
		this.sequence = idCounter.getAndIncrement();
	}

	static final long elapsedNanos() {
		return System.nanoTime() - startNanos;
	}

	@Override
	public long getDelay(TimeUnit unit) {
		return unit.convert(this.expireNanos - elapsedNanos(),
				TimeUnit.NANOSECONDS);
	}

	public ChatItem getItem() {
		return this.item;
	}

	@Override
	public int compareTo(Delayed object) {
		if (object == this) {
			return 0;
		} else if (object instanceof DelayedItem) {
			DelayedItem item = (DelayedItem) object;
			long diff = this.expireNanos - item.expireNanos;

			if (diff < 0L) {
				return -1;
			} else if (diff > 0L) {
				return 1;
			} else if (this.sequence < item.sequence) {
				return -1;
			} else {
				return 1;
			}
		} else {
			// Other Delayed types are compared by their remaining delay, so here equal delays do
			// give 0.
			long diff = getDelay(TimeUnit.NANOSECONDS)
					- object.getDelay(TimeUnit.NANOSECONDS);
			return diff != 0L ? (diff < 0L ? -1 : 1) : 0;
		}
	}
}
