/*
 * Supplies ServiceDownloadStateHolder objects for Dagger. One factory instance, created lazily
 * through the nested holder class, builds a new holder on every get() call, so this factory shares
 * no single holder.
 */
package net.daltafen.android.fenmevio.services;

import dagger.internal.Factory;


public final class ServiceDownloadStateHolder_Factory implements Factory<ServiceDownloadStateHolder> {

    private static final class InstanceHolder {
        private static final ServiceDownloadStateHolder_Factory INSTANCE = new ServiceDownloadStateHolder_Factory();
    }

    @Override
    public ServiceDownloadStateHolder get() {
        return newInstance();
    }

    public static ServiceDownloadStateHolder_Factory create() {
        return ServiceDownloadStateHolder_Factory.InstanceHolder.INSTANCE;
    }

    public static ServiceDownloadStateHolder newInstance() {
        return new ServiceDownloadStateHolder();
    }

}
