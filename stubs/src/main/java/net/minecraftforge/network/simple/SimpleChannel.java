// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel (Forge 47), written for this project: indexed
// messages; a send encodes to a FriendlyByteBuf, decodes again and handles on the other side via NetworkLoopback.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkLoopback;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleChannel");

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer,
            Optional<NetworkDirection> direction) {}

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, Optional.empty());
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, Optional.of(direction));
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> direction) {
        Message<M> msg = new Message<>(index, messageType, encoder, decoder, messageConsumer, direction);
        if (byId.containsKey(index)) {
            throw new IllegalArgumentException("Duplicate message id " + index + " on channel " + name);
        }
        byId.put(index, msg);
        byClass.put(messageType, msg);
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> lookup(M message) {
        Message<M> msg = (Message<M>) byClass.get(message.getClass());
        if (msg == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        }
        return msg;
    }

    /** Encodes the message (id first, then its payload). */
    public <M> FriendlyByteBuf encode(M message) {
        Message<M> msg = lookup(message);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(msg.id());
        if (msg.encoder() != null) {
            msg.encoder().accept(message, buf);
        }
        return buf;
    }

    /** Decodes a message written by encode. */
    public Object decode(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        Message<?> msg = byId.get(id);
        if (msg == null) {
            throw new IllegalStateException("Unknown message id " + id + " on channel " + name);
        }
        Object out = msg.decoder() == null ? null : msg.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Message " + msg.type().getSimpleName() + " left " + buf.readableBytes()
                    + " unread bytes");
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private <M> boolean deliver(Object decoded, NetworkDirection direction, ServerPlayer sender) {
        Message<M> msg = (Message<M>) byClass.get(decoded.getClass());
        if (msg.direction().isPresent() && msg.direction().get() != direction) {
            LOGGER.warn("Message {} sent the wrong way ({}) on {}", msg.type().getSimpleName(), direction, name);
            return false;
        }
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        if (msg.consumer() != null) {
            msg.consumer().accept((M) decoded, () -> ctx);
        }
        return true;
    }

    /** Sends from the client to the server over the loopback. */
    public <M> void sendToServer(M message) {
        // The message is encoded, decoded and handled inside this call, on the caller's thread,
        // while Forge writes it to the client's connection and the server handles it later. With
        // no loopback client or no server player, nothing is handled and the send is only
        // recorded.
        Object decoded = decode(encode(message));
        NetworkLoopback.ClientSide client = NetworkLoopback.client();
        ServerPlayer sender = client == null ? null : client.serverPlayer();
        boolean handled = sender != null && deliver(decoded, NetworkDirection.PLAY_TO_SERVER, sender);
        NetworkLoopback.record(new NetworkLoopback.Sent(name, NetworkDirection.PLAY_TO_SERVER, sender, decoded, handled));
    }

    /** Sends from the server to one player's client over the loopback. */
    public <M> void sendTo(M message, ServerPlayer player) {
        Object decoded = decode(encode(message));
        NetworkLoopback.ClientSide client = NetworkLoopback.client();
        // The message is handled only when the loopback client reports this player as connected,
        // and the handler's context has a null sender; Forge sends the packet on that player's
        // connection.
        boolean handled = client != null && client.isConnected(player)
                && deliver(decoded, NetworkDirection.PLAY_TO_CLIENT, null);
        NetworkLoopback.record(new NetworkLoopback.Sent(name, NetworkDirection.PLAY_TO_CLIENT, player, decoded, handled));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        for (ServerPlayer player : target.players()) {
            sendTo(message, player);
        }
    }

    public <M> void reply(M message, NetworkEvent.Context context) {
        if (context.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            if (context.getSender() != null) {
                sendTo(message, context.getSender());
            }
        } else {
            sendToServer(message);
        }
    }

    /** Builder returned by messageBuilder; add() registers the message. */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        /** The handler runs on the main thread and is marked handled afterwards. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            // The handler runs at once, on the sending thread, before the packet is marked
            // handled. Forge's version queues the handler on the main thread with enqueueWork and
            // marks the packet handled straight away.
            this.consumer = (msg, ctx) -> {
                handler.accept(msg, ctx);
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.registerMessage(id, type, encoder, decoder, consumer, direction);
        }
    }
}
