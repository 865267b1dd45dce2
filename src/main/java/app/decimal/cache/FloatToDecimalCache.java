/*
 * Per-thread holder: the first get() on each thread calls initialValue, which dereferences
 * supplier, throwing NullPointerException if it is null, and returns FloatToDecimal.a().
 */
package app.decimal.cache;

import com.fasterxml.jackson.core.io.schubfach.FloatToDecimal;

public final class FloatToDecimalCache extends ThreadLocal {
    public final FloatToDecimalSupplier supplier;

    public FloatToDecimalCache(final FloatToDecimalSupplier supplier)
    {
        this.supplier = supplier;
    }

    @Override
    public final Object initialValue()
    {
        this.supplier.getClass();
        return FloatToDecimal.a();
    }
}
