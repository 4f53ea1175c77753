package io.trtc.tuikit.atomicxcore.hybridapi.json;

import com.google.gson.GsonBuilder;

import io.trtc.tuikit.atomicxcore.api.search.SearchType;

/**
 * Register all chat-related TypeAdapterFactories for Message and related types
 */
public final class ChatTypeAdaptersKt {

    /**
     * Register all chat type adapters with the given GsonBuilder
     */
    public static final GsonBuilder registerChatTypeAdapters(GsonBuilder gsonBuilder) {
        // This one instance is both handed to TypedMessageAdapterFactory and registered itself, so
        // both paths share the same payload handling.
        MessagePayloadHierarchyAdapterFactory payloadAdapterFactory = new MessagePayloadHierarchyAdapterFactory();

        // GroupTipsInfo polymorphic factory (for groupTipsInfo field in Message)
        gsonBuilder.registerTypeAdapterFactory(new GroupTipsInfoTypeAdapterFactory());

        // When two factories handle the same type, Gson lets later registrations take precedence
        // over earlier ones. Reordering these calls can change which adapter wins.
        gsonBuilder.registerTypeAdapterFactory(new TypedMessageAdapterFactory(payloadAdapterFactory));

        // Register MessagePayload adapter factory
        gsonBuilder.registerTypeAdapterFactory(payloadAdapterFactory);

        // Register MessageBaseElement type adapter factory
        gsonBuilder.registerTypeAdapterFactory(new MessageBaseElementTypeAdapter());

        // SearchType enum adapter
        gsonBuilder.registerTypeAdapter(SearchType.class, new SearchTypeTypeAdapter());

        return gsonBuilder;
    }

    private static final String MESSAGE_PAYLOAD_FIELD = "messagePayload";

}
