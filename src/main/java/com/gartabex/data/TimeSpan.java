/*
 * Holds a duration as days, hours, minutes, seconds and milliseconds. The five-argument
 * constructor sums its inputs into one millisecond total and splits it back into fields with
 * carries. getTotalMilliseconds reverses that split, and toString and compareTo both use the
 * total. The string formatters show hours through milliseconds only and leave out days.
 */
package com.gartabex.data;

public class TimeSpan implements Comparable<TimeSpan> {

	public static final long ONE_DAY_IN_MILLI_SECOND = 1000L * 60L * 60L * 24L;
	public static final long ONE_HOUR_IN_MILLI_SECOND = 1000L * 60L * 60L;
	public static final long ONE_MINUTE_IN_MILLI_SECOND = 1000L * 60L;
	public static final long ONE_SECOND_IN_MILLI_SECOND = 1000L;
	/**
	 * The fields are public and mutable, so assigning one directly skips the carrying the
	 * constructor does.
	 */
	public Long milliseconds = 0L;
	public Long seconds = 0L;
	public Long minutes = 0L;
	public Long hours = 0L;
	public Long days = 0L;

	public TimeSpan() {
	}

	public static TimeSpan fromMiliseconds(long millis) {
		return new TimeSpan(0, 0, 0, 0, millis);
	}

	public static TimeSpan fromSeconds(int seconds) {
		return new TimeSpan(0, 0, 0, seconds, 0);
	}

	public long getDays() {
		return days;
	}

	public long getHours() {
		return hours;
	}

	public long getMilliseconds() {
		return milliseconds;
	}

	public long getMinutes() {
		return minutes;
	}

	public long getSeconds() {
		return seconds;
	}

	public long getTotalMilliseconds() {
		long totalMilliseconds = 0;
		totalMilliseconds += this.days * ONE_DAY_IN_MILLI_SECOND;
		totalMilliseconds += this.hours * ONE_HOUR_IN_MILLI_SECOND;
		totalMilliseconds += this.minutes * ONE_MINUTE_IN_MILLI_SECOND;
		totalMilliseconds += this.seconds * ONE_SECOND_IN_MILLI_SECOND;
		totalMilliseconds += this.milliseconds;
		return totalMilliseconds;
	}

	public String toLongString() {
		return String.format("%02d:%02d:%02d:%02d", this.hours, this.minutes, this.seconds, this.milliseconds);
	}

	public String toShortString() {
		return String.format("%02d:%02d:%02d", this.hours, this.minutes, this.seconds);
	}

	/**
	 * Hours are left out when zero: 0h 5m 7s gives 5:07, while 1h 5m 7s gives 1:5:07 because
	 * minutes are not padded in that branch.
	 */
	public String toSimpleShortString() {
		if (this.hours > 0) {
			return String.format("%d:%d:%02d", this.hours, this.minutes, this.seconds);
		} else {
			return String.format("%d:%02d", this.minutes, this.seconds);
		}
	}

	@Override
	public String toString() {
		return Long.toString(getTotalMilliseconds());
	}

	public TimeSpan(long days, long hours, long minutes, long seconds, long milliseconds) {
		// Example: seconds 3725 and milliseconds 500 give a total of 3,725,500, which splits into
		// 0 days, 1 hour, 2 minutes, 5 seconds and 500 milliseconds.
		long total = 0;
		total += days * ONE_DAY_IN_MILLI_SECOND;
		total += hours * ONE_HOUR_IN_MILLI_SECOND;
		total += minutes * ONE_MINUTE_IN_MILLI_SECOND;
		total += seconds * ONE_SECOND_IN_MILLI_SECOND;
		total += milliseconds;

		this.days = total / ONE_DAY_IN_MILLI_SECOND;
		total -= this.days * ONE_DAY_IN_MILLI_SECOND;
		// Once the day part is removed, a non-negative remainder is below 86,400,000 and fits in
		// an int, so the int divisions here match long division.
		this.hours = (long) ((int) total / (int) ONE_HOUR_IN_MILLI_SECOND);
		total -= this.hours * ONE_HOUR_IN_MILLI_SECOND;
		this.minutes = (long) ((int) total / (int) ONE_MINUTE_IN_MILLI_SECOND);
		total -= this.minutes * ONE_MINUTE_IN_MILLI_SECOND;
		this.seconds = (long) ((int) total / (int) ONE_SECOND_IN_MILLI_SECOND);
		total -= this.seconds * ONE_SECOND_IN_MILLI_SECOND;
		this.milliseconds = (long) (int) total;
	}

	@Override
	public int compareTo(TimeSpan other) {
		return Long.compare(this.getTotalMilliseconds(), other.getTotalMilliseconds());
	}
}
