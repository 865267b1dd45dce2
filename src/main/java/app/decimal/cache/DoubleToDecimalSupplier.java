/*
 * Supplier whose get returns DoubleToDecimal.a() on every call, holding no cached value itself.
 */
package app.decimal.cache;

import com.fasterxml.jackson.core.io.schubfach.DoubleToDecimal;

import java.util.function.Supplier;

public final class DoubleToDecimalSupplier implements Supplier
{
    @Override
    public final Object get()
    {
        return DoubleToDecimal.a();
    }
}
