package app.di2;

/**
 * The settings screens' view-model graph (AppComponentImpl) as a type: it hands out the factory of
 * their view models.
 */
public interface CommentsListener {
}
