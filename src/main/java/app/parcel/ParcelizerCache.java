/*
 * Resolves and memoizes, per class name, a companion class in the same package named after the
 * given class's simple name plus "Parcelizer", along with that companion's declared write(clazz,
 * ParcelizerCache) method. On a cache miss findWriteMethod goes through findParcelizer, so the
 * first lookup for a class fills both caches. The other fields are fixed at construction: position
 * starts equal to offset and markPosition at -1.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import app.collection.ClassCache;

public final class ParcelizerCache
{
    public final ClassCache methodCache;
    public final ClassCache parcelizerCache;

    public final SparseIntArray positions;
    public final int markPosition;
    public final Parcel parcel;
    public final int offset;
    public final int limit;
    public final int position;

    public final String prefix;

    public ParcelizerCache(Parcel parcel, int offset, int limit, String prefix, ClassCache cache, ClassCache methodCache, ClassCache parcelizerCache)
    {
        this.methodCache = methodCache;
        this.parcelizerCache = parcelizerCache;
        this.positions = new SparseIntArray();
        this.markPosition = -1;
        this.parcel = parcel;
        this.offset = offset;
        this.limit = limit;
        this.position = offset;
        this.prefix = prefix;
    }

    public final Class findParcelizer(Class clazz) throws ClassNotFoundException
    {
        String name = clazz.getName();
        Class cz = (Class) parcelizerCache.get(name);
        if (cz == null)
        {
            // The class is loaded with initialize false, so the companion's static initializer
            // does not run here. If the companion is missing, ClassNotFoundException is thrown and
            // nothing is cached. For example, app.model.Note resolves to app.model.NoteParcelizer.
            cz = Class.forName(clazz.getPackage().getName() + "." + clazz.getSimpleName() + "Parcelizer", false, clazz.getClassLoader());
            parcelizerCache.put(clazz.getName(), cz);
        }
        return cz;
    }

    public final Method findWriteMethod(Class clazz) throws ClassNotFoundException, NoSuchMethodException
    {
        String name = clazz.getName();
        Method method = (Method)methodCache.get(name);
        if (method == null)
        {
            Class parcelizer = findParcelizer(clazz);
            System.currentTimeMillis();
            // getDeclaredMethod matches parameter types exactly, so write must take exactly this
            // class and not a supertype. A miss throws NoSuchMethodException and caches nothing
            // for the class.
            method = parcelizer.getDeclaredMethod("write", new Class[] { clazz, ParcelizerCache.class });
            methodCache.put(clazz.getName(), method);
        }
        return method;
    }

}
