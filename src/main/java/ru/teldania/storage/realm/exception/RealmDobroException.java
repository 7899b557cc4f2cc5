package ru.teldania.storage.realm.exception;

/**
 * @Description: исключение, сообщающее об ошибках в работе Realm
 */

public class RealmDobroException extends Exception {
    /**
     * This is a checked exception, so callers of getInstance must catch or declare it.
     */
    public RealmDobroException(String message) {
        super(message);
    }
}
