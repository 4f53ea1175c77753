/*
 * ChannelPipeline.connect calls this to add handlers; a thrown error closes the channel.
 */
package channel;

public interface ChannelInitializer {
   void initialize(ChannelPipeline pipeline);
}
