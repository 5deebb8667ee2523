/*
 * Adapts three different targets to one function interface, chosen by kind. Kind 0 forwards the
 * input to a Kotlin Function1, and kind 1 turns an array of JSON responses into a list of
 * articles. Any other value stores a list into an items loader's result state. The target and
 * input types must match the kind, or a cast fails.
 */
package app.payment;

import app.feed.ArticleSetFeedProvider;

import com.google.gson.JsonElement;

import items.ItemsLoader;
import items.ItemsResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import app.logging.ErrorLogger;

import app.article.parser.ArticleParser;

/**
 * Shared mapping function; {@code kind} selects which mapping is applied to the input.
 */
public final class MappingFunction implements xp.i_2 {
	public final Object target;
	public final int kind;

	public MappingFunction(Object target, int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object apply(Object r) {
		switch(kind) {
		case 0:
			return ((Function1) this.target).invoke(r);
			
		case 1: {
			ArticleSetFeedProvider provider = (ArticleSetFeedProvider) this.target;
			List<Object> loaded = new ArrayList<>();

			for (Object result : (Object[]) r) {
				for (JsonElement element : ((JsonElement) result).getAsJsonObject().get("Articles").getAsJsonArray()) {
					try {
						// An article that fails to parse is logged and replaced by the provider's
						// article with the same ArticleId, so the list keeps the response order.
						loaded.add(ArticleParser.parse(element.getAsJsonObject()));
					} catch (RuntimeException ex) {
						ErrorLogger.log(ex);
						loaded.add(provider.articleSet.getById(element.getAsJsonObject().get("ArticleId").getAsString()));
					}
				}
			}

			return loaded;
		}
			
		default: {
			ItemsLoader.ItemsLoaderCallback callback = (ItemsLoader.ItemsLoaderCallback) this.target;
			List items = (List) r;
			ItemsResult state = callback.outer.state;
			state.holder.items = items;
			return state;
		}
		}
	}
}
