/*
 * Wraps a downstream subscriber and enforces Reactive Streams rules: a second onSubscribe is
 * cancelled and reported (§2.12), and a non-positive request cancels and is reported (§3.9). Items
 * and the terminal signal are never delivered concurrently. The inherited integer serializes
 * delivery: an item passes only while it is 0, and a terminal signal that finds it non-zero is
 * left for the item path to deliver.
 */
package D2;

import N3.c;

import format.StringFormat;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import o2.e_2;

public final class b_2 extends AtomicInteger implements e_2, c
{

	public volatile boolean g;

	public final N3.b_2 b;

	public final F2.b_2 c;

	public final AtomicLong d;

	public final AtomicReference e;

	public final AtomicBoolean f;

	public b_2(N3.b_2 downstream)
	{
		this.b = downstream;
		this.c = new F2.b_2();
		this.d = new AtomicLong();
		this.e = new AtomicReference<>();
		this.f = new AtomicBoolean();
	}

	@Override
	public void g(c subscription)
	{
		if (f.compareAndSet(false, true))
		{
			// Downstream is handed this before upstream is stored, so any requests it makes here
			// are collected in d.
			b.g(this);

			final AtomicReference upstream = this.e;
			final AtomicLong requested = this.d;
			// Forward any amount requested before the upstream arrived
			if (E2.e_2.c(upstream, subscription))
			{
				long pending = requested.getAndSet(0L);
				if (pending != 0L)
				{
					subscription.e(pending);
				}
			}
		} else
		{
			subscription.cancel();
			cancel();

			b(new IllegalStateException("\u00a72.12 violated: onSubscribe must be called at most once"));
		}
	}

	@Override
	public void d(Object item)
	{
		if (get() != 0 || !compareAndSet(0, 1))
		{
			return;
		}

		final N3.b_2 downstream = b;

		downstream.d(item);
		// A non-zero result means b or a incremented the counter during delivery, so the terminal
		// signal they deferred is emitted now.
		if (decrementAndGet() != 0)
		{
			c.d(downstream);
		}
	}

	@Override
	public void b(Throwable error)
	{
		g = true;
		final N3.b_2 downstream = b;
		final F2.b_2 errors = this.c;
		if (errors.b(error))
		{
			if (getAndIncrement() == 0)
			{
				errors.d(downstream);
			}
		}
	}

	@Override
	public void a()
	{
		g = true;
		final N3.b_2 downstream = b;
		final F2.b_2 errors = this.c;
		if (getAndIncrement() == 0)
		{
			errors.d(downstream);
		}
	}

	@Override
	public void e(long n)
	{
		if (n <= 0L)
		{
			cancel();

			b(new IllegalArgumentException(StringFormat.concat(n,
					"\u00a73.9 violated: positive request amount required but it was ")));
		} else
		{
			E2.e_2.b(e, d, n);
		}
	}

	@Override
	public void cancel()
	{
		if (!g)
		{
			E2.e_2.a(e);
		}
	}
}
