/*
 * Declares local database access for key/value app settings and the stored user, plus close to
 * release the helper.
 */
package com.callelia.beautycamp.db;

import com.callelia.beautycamp.model.UserModel;

public interface IDBService {

    void setAppConfig(String key, String value);

    String getAppConfig(String key);

    boolean createUser(UserModel u);

    boolean updateUser(UserModel u);

    void close();

    UserModel getCurrentUser();

}
