/*
 * Value type holding one flag, commentsDisabled, which is false unless set. Equality, hashing and
 * toString depend on that flag alone.
 */
package app.article.model;

import org.jetbrains.annotations.NotNull;

public final class Restrictions {
    public boolean commentsDisabled = false;

    @Override
    @NotNull
    public final String toString() {
        return "Restrictions(commentsDisabled=" + this.commentsDisabled + ')';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Restrictions)) {
            return false;
        } else {
            Restrictions that = (Restrictions) o;
            return this.commentsDisabled == that.commentsDisabled;
        }
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.commentsDisabled);
    }
}
