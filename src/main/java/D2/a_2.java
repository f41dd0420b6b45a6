/*
 * Subscriber that hands each item, the error and the completion to three supplied callbacks, and
 * keeps the upstream subscription in its own atomic reference. Every signal first checks that
 * reference against E2.e_2.CANCELLED. The error and completion paths store CANCELLED before
 * calling their callback, so at most one terminal callback runs. A throw from the item callback
 * cancels upstream and is then rerouted through b as an error.
 */
package D2;

import N3.c;

import format.StringFormat;

import io.reactivex.rxjava3.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

import o2.e_2;

import y2.q_2;

public final class a_2 extends AtomicReference implements e_2, c, p2.b_2
{

	public final app.functional.JsonConsumer b;
	public final app.functional.JsonConsumer c;
	public final app.functional.ThrowingRunnable d;
	public final q_2 e;

	public a_2(app.functional.JsonConsumer itemConsumer, app.functional.JsonConsumer errorConsumer, app.functional.ThrowingRunnable completeAction)
	{
		this.b = itemConsumer;
		this.c = errorConsumer;
		this.d = completeAction;

		this.e = q_2.INSTANCE;
	}

	@Override
	public void g(c subscription)
	{
		if (E2.e_2.c(this, subscription))
		{
			try
			{
				e.accept(this);
			} catch (Throwable ex)
			{
				q0.e_2.o(ex);
				subscription.cancel();
				b(ex);
			}
		}
	}

	@Override
	public void d(Object item)
	{

		if (get() != E2.e_2.CANCELLED)
		{
			try
			{
				b.accept(item);
			} catch (Throwable ex)
			{
				q0.e_2.o(ex);
				((c) get()).cancel();
				b(ex);
			}
		}
	}

	@Override
	public void b(Throwable error)
	{
		if (get() != E2.e_2.CANCELLED)
		{

			// Set before the callback so that a later b reaches only Z1.a_2.B, and a later d or a
			// is ignored.
			lazySet(E2.e_2.CANCELLED);

			try
			{
				c.accept(error);
			} catch (Throwable ex)
			{
				q0.e_2.o(ex);
				// Both the original error and the callback's own failure are kept together.
				Z1.a_2.B(new CompositeException(error, ex));
			}
		} else
		{
			Z1.a_2.B(error);
		}
	}

	@Override
	public void a()
	{
		if (get() != E2.e_2.CANCELLED)
		{
			lazySet(E2.e_2.CANCELLED);
			try
			{
				d.run();
			} catch (Throwable ex)
			{
				q0.e_2.o(ex);
				Z1.a_2.B(ex);
			}
		}
	}

	@Override
	public void dispose()
	{
		E2.e_2.a(this);
	}

	@Override
	public void e(long n)
	{
		((c) get()).e(n);
	}

	/**
	 * Cancels the underlying subscription, same as {@link #dispose()}.
	 */
	@Override
	public void cancel()
	{
		E2.e_2.a(this);
	}
}
