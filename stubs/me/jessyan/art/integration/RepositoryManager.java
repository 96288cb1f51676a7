/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.integration;

import java.lang.reflect.Constructor;

import me.jessyan.art.integration.cache.Cache;
import me.jessyan.art.integration.cache.CacheType;
import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import retrofit2.Retrofit;

/**
 * Creates Retrofit services and repositories once each and hands the same instance out again.
 * A repository class needs a public constructor taking an {@link IRepositoryManager}.
 */
public class RepositoryManager implements IRepositoryManager {

    private final Retrofit retrofit;
    private final Cache<String, Object> retrofitServiceCache;
    private final Cache<String, IModel> repositoryCache;

    public RepositoryManager(Retrofit retrofit, Cache.Factory cacheFactory) {
        this.retrofit = retrofit;
        this.retrofitServiceCache = cacheFactory.build(CacheType.RETROFIT_SERVICE_CACHE);
        this.repositoryCache = cacheFactory.build(CacheType.REPOSITORY_CACHE);
    }

    @Override
    public synchronized <T> T createRetrofitService(Class<T> service) {
        Object retrofitService = retrofitServiceCache.get(service.getName());
        if (retrofitService == null) {
            retrofitService = retrofit.create(service);
            retrofitServiceCache.put(service.getName(), retrofitService);
        }
        return service.cast(retrofitService);
    }

    @Override
    public synchronized <T extends IModel> T createRepository(Class<T> repository) {
        IModel model = repositoryCache.get(repository.getName());
        if (model == null) {
            try {
                Constructor<T> constructor = repository.getConstructor(IRepositoryManager.class);
                model = constructor.newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create repository " + repository.getName(), e);
            }
            repositoryCache.put(repository.getName(), model);
        }
        return repository.cast(model);
    }
}
