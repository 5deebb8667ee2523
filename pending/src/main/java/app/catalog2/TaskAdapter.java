package app.catalog2;

import com.evsanor.pressreader.android.core.catalog.CountryListener;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.List;
import java.util.Objects;

import app.dialogs.CollectionEditFragment;
import app.feed.BaseSource;
import app.model.CollectionSlot;
import app.model.ItemsEvent;
import bridge.FunctionBridge;
import events.EventBus;
import functions.Consumer;
import functions.Function;
import kotlin.jvm.functions.Function1;
import reactive.Maybe;

/**
 * Serves several callbacks. kind picks both the branch and the type target must have. The same
 * kind means different things in accept and apply.
 */
public final class TaskAdapter implements Consumer, Function {
    public final int kind;
    public final Object target;

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((CountryListener) this.target).setItems((List) obj);
                return;
            case 1:
                String str = (String) this.target;
                int[] iArr = (int[]) obj;
                // target is the event key and obj the int array. Both are posted together as one
                // ItemsEvent on the shared bus.
                EventBus.INSTANCE.post(new ItemsEvent(str, iArr));
                return;
            // Any other kind requires a CollectionEditFragment target and a CollectionSlot
            // argument.
            default:
                CollectionEditFragment collectionEditFragment = (CollectionEditFragment) this.target;
                CollectionSlot collectionSlot = (CollectionSlot) obj;
                int i2 = CollectionEditFragment.styleFlags;
                Objects.requireNonNull(collectionEditFragment);
                int i3 = collectionSlot.pageIndex;
                // pageIndex 0 shows the collection, 1 resets the form, 3 loads the collection into
                // the form, and 5 reports deletion. Any other value is ignored.
                if (i3 != 0) {
                    if (i3 != 1) {
                        if (i3 != 3) {
                            if (i3 == 5) {
                                collectionEditFragment.onCollectionDeleted();
                                return;
                            }
                            return;
                        }
                        Collection collection = collectionSlot.collection;
                        collectionEditFragment.resetForm();
                        // 8 and 0 are View.GONE and View.VISIBLE, so the badge shows only for type
                        // 2.
                        collectionEditFragment.typeBadge.setVisibility(collection.type != 2 ? 8 : 0);
                        collectionEditFragment.nameInput.getEditText().setText(collection.name);
                        collectionEditFragment.nameInput.setError((CharSequence) null);
                        collectionEditFragment.enabledSwitch.setChecked(collection.enabled);
                        // Assigned after the inputs are filled, so the fragment keeps the
                        // collection the form now shows.
                        collectionEditFragment.collection = collection;
                        return;
                    }
                    collectionEditFragment.resetForm();
                    return;
                }
                collectionEditFragment.showCollection(collectionSlot.collection, null, false);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return (Maybe) FunctionBridge.invoke((Function1) this.target, "$tmp0", obj, "p0", obj);
            case 1:
                return (List) FunctionBridge.invoke((Function1) this.target, "$tmp0", obj, "p0", obj);
            // Kinds other than 0 and 1 need a BaseSource target and a List argument.
            default:
                return ((BaseSource) this.target).prefetchDetails((List) obj);
        }
    }

    public TaskAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
