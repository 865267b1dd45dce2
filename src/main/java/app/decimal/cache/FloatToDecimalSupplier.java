/*
 * Supplier whose get returns FloatToDecimal.a() on every call, holding no cached value itself.
 */
package app.decimal.cache;

import com.fasterxml.jackson.core.io.schubfach.FloatToDecimal;

import java.util.function.Supplier;

public final class FloatToDecimalSupplier implements Supplier
{
    @Override
    public final Object get()
    {
        return FloatToDecimal.a();
    }
}
