/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.mvp;

/**
 * Hands out Retrofit services and the repositories (models) built on them.
 */
public interface IRepositoryManager {

    <T> T createRetrofitService(Class<T> service);

    <T extends IModel> T createRepository(Class<T> repository);
}
