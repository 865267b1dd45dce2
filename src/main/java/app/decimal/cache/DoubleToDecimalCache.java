/*
 * Per-thread holder: the first get() on each thread calls initialValue, which dereferences
 * supplier, throwing NullPointerException if it is null, and returns DoubleToDecimal.a().
 */
package app.decimal.cache;

import com.fasterxml.jackson.core.io.schubfach.DoubleToDecimal;

public final class DoubleToDecimalCache extends ThreadLocal {
    public final DoubleToDecimalSupplier supplier;

    public DoubleToDecimalCache(final DoubleToDecimalSupplier supplier)
    {
        this.supplier = supplier;
    }

    @Override
    public final Object initialValue()
    {
        this.supplier.getClass();
        return DoubleToDecimal.a();
    }
}
