// Stand-in for Realm's io.realm.RealmList: a plain list whose RealmObject elements the in-memory
// Realm stand-in stores in their own tables.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
