/*
 * Bridges one peer's WebRTC data channel to the rest of the app, with the same handler as the
 * callback target for buffer, state and message events. A drop in buffered bytes is written into
 * the handler's message queue, and the queue resumes once the amount is at or below the threshold.
 * An OPEN state ends the connecting phase, registers the link with the metrics reporter, emits a
 * peer-connected event and sends a ping. A CLOSED state hands disconnection to the peer
 * controller. Incoming messages are copied and passed to the messenger. Every callback first
 * returns early when the handler is null or released, and the ping, disconnection and message work
 * runs on the handler's executor rather than on the WebRTC callback thread.
 */
package app.webrtc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import events.EventBus;

import com.draribex.plugin.adapters.base.ExceptionLogger;

import media.storage.RankedPeer;

import org.json.JSONObject;
import org.webrtc.DataChannel;

import app.messaging.MessageQueue;

import core.AppContext;
import common.LogTags;
import common.Logger;

public class DataChannelObserver implements DataChannel.Observer{
	private final PeerConnectionHandler context;
	private final AppContext hub;
	private final EventBus eventBus;
	private final String peerId;
	/**
	 * Taken from the handler, so tasks from this observer share that handler's executor.
	 */
	private final ExecutorService executor;
	// Buffered bytes at or below which the message queue is resumed (5 MiB)
	long bufferThreshold = 5 * 1024 * 1024;

	/**
	 * The hub must be non-null, because the event bus is read from it here, and the handler must
	 * be non-null for the executor. Both are captured once, so later changes on the hub or handler
	 * are not seen.
	 */
	public DataChannelObserver(String peerId, AppContext hub, PeerConnectionHandler context) {
		this.hub = hub;		
		this.peerId = peerId;
		this.context = context;
		this.eventBus = this.hub.getEventBus();
		this.executor = this.context.executor;	
	}
	public void close () {
	}
	/**
	 * WebRTC passes the amount buffered before the change. The method prefers the channel's
	 * current value and only falls back to that argument. For example, previous 6 MiB and current
	 * 4 MiB gives 4 MiB, which is at most 5 MiB, so the queue resumes. At a current 7 MiB the
	 * queue is only updated.
	 */
	@Override
	public void onBufferedAmountChange(long previousAmount) {
	    try {
	        // Vérification des préconditions
	        if (this.context == null || this.context.isReleased()) {
	            return;
	        }
	        
	        // Vérifier si PeerConnectionHandler n'est pas nul
	        if (this.context != null && this.context.getMessageQueue() != null) {
	            MessageQueue ms = this.context.getMessageQueue();
	            
	            // Stays equal to the previous amount when the channel is null or reading
	            // bufferedAmount throws.
	            long currentAmount = previousAmount;
	            if (this.context.getDataChannel() != null) {
	                try {
	                    currentAmount = this.context.getDataChannel().bufferedAmount();
	                } catch (Exception ex) {
	                    Logger.error(LogTags.CONNECTION, "Error accessing DataChannel bufferedAmount for peer " 
	                        + this.peerId + ": " + ex.getMessage());
	                    ex.printStackTrace();
	                }
	            }
	            
	            // Updated even above the threshold, so the queue always holds the latest figure it
	            // can get.
	            ms.setBufferedAmount(currentAmount);
	            
	            // The comparison is inclusive, so exactly 5 MiB (5,242,880 bytes) still resumes
	            // sending.
	            if (currentAmount <= this.bufferThreshold) {
	                Logger.debug(LogTags.CONNECTION, "Buffered amounted in dataChannel with peer " 
	                    + this.peerId + " : " + previousAmount + "/" + currentAmount);
	                ms.resumeSending();
	            }
	        }
	        
	    } catch (Exception e) {
	        Logger.error(LogTags.CONNECTION, "Error in onBufferedAmountChange for DataChannel with peer " 
	            + this.peerId + ": " + e.getMessage());
	        e.printStackTrace();
	    }
	}

	/**
	 * Only OPEN and CLOSED trigger work. Any other state is just logged, and a null channel does
	 * nothing.
	 */
	@Override
	public void onStateChange() {
	    try {
	        if (this.context == null || this.context.isReleased()) {
	            return;
	        }
	        
	        if (this.context.getDataChannel() != null) {
	            // Vérification supplémentaire pour state()
	            DataChannel.State state = null;
	            try {
	                state = this.context.getDataChannel().state();
	                Logger.info(LogTags.CONNECTION,"Data Channel state changed : " + state 
	                    + " Peer: " + this.peerId + " Thread: " + Thread.currentThread().getName());
	            } catch (Exception e) {
	                Logger.error(LogTags.CONNECTION, "Error accessing DataChannel state for peer " 
	                    + this.peerId + ": " + e.getMessage());
	                e.printStackTrace();
	                // Without a readable state neither branch can be chosen, so the callback ends
	                // after logging.
	                return; // Quitter la méthode si l'état n'est pas accessible
	            }
	            
	            if (state == DataChannel.State.OPEN) {
	                this.hub.getPeerController().setConnecting(false);
	                
	                Logger.info(LogTags.CONNECTION, "Channel Connected with " + this.peerId);
	                
	                // The peer may be absent from the peer manager, so the null check guards
	                // setClosed.
	                RankedPeer rankedPeer = this.hub.getPeerManager().getPeer(this.peerId);
	                if (rankedPeer != null) {
	                    rankedPeer.setClosed(true);
	                }
	                
	                // Each boolean is true only when that rank field equals 1; for example, a
	                // depth of 2 sends false for depth. Any exception is logged and does not stop
	                // the event or the ping below.
	                try {
	                    this.hub.getPlugin().getMetricsReporter().addLink(
	                        this.peerId,
	                        (rankedPeer.getIndex() == 1),
	                        false,
	                        (rankedPeer.getWeight() == 1),
	                        (rankedPeer.getDepth() == 1),
	                        (rankedPeer.getCapacity() == 1)
	                    );
	                } catch (Exception e) {
	                    Logger.error(LogTags.CONNECTION, "Error adding link for peer " 
	                        + this.peerId + ": " + e.getMessage());
	                }
	                
	                // The payload is a list holding one map, whose "add" modification and peer
	                // uuid let listeners of peerConnectedRefreshed add this peer.
	                ArrayList<HashMap<String, String>> data = new ArrayList<>();
	                HashMap<String, String> stringMap = new HashMap<>();
	                stringMap.put("modification", "add");
	                stringMap.put("uuid", this.peerId);
	                data.add(stringMap);
	                
	                this.eventBus.getEmitter().emit("peerConnectedRefreshed", data);

	                // The ping is built and sent on the executor so the WebRTC callback returns
	                // without waiting on the messenger.
	                this.executor.execute(new Runnable() {
	                    public void run() {
	                        try {
	                            JSONObject message = new JSONObject();
	                            message.put("type", "ping");
	                            
	                            DataChannelObserver.this.hub.getMessenger().sendToPeer(DataChannelObserver.this.peerId, message, null);
	                            
	                        } catch (Exception e) {
	                            String logTag = LogTags.CONNECTION;
	                            // Failures are logged with the peer id, and the ping is not
	                            // retried.
	                            com.draribex.plugin.adapters.base.ExceptionLogger.logError(e, 
	                                new StringBuilder("Error processing received message from DataChannel with peer ")
	                                .append(DataChannelObserver.this.peerId).append(": "), logTag);
	                        }
	                    }
	                });
	            } else if (state == DataChannel.State.CLOSED) {
	                Logger.info(LogTags.CONNECTION, "Channel closed with " + this.peerId);
	                
	                // Disconnection handling runs on the executor and does not block the callback
	                // thread.
	                this.executor.execute(new Runnable() {
	                    public void run() {
	                        try {
	                            DataChannelObserver.this.hub.getPeerController().onPeerDisconnected(DataChannelObserver.this.peerId);
	                        } catch (Exception e) {
	                            Logger.error(LogTags.CONNECTION, "Error handling peer disconnection for peer " 
	                                + DataChannelObserver.this.peerId + ": " + e.getMessage());
	                            e.printStackTrace();
	                        }
	                    }
	                });
	            }
	        }
	        
	    } catch (Exception e) {
	        Logger.error(LogTags.CONNECTION, "Error in onStateChange for DataChannelObserver: " + e.getMessage());
	        e.printStackTrace();
	    }
	}

	/**
	 * The payload is read on the callback thread, but parsing happens later on the executor.
	 */
	@Override
	public void onMessage(DataChannel.Buffer buffer) {
	    try {
	        if (this.context == null || this.context.isReleased()) {
	            return;
	        }

	        Logger.debug(LogTags.CONNECTION, "Message receive from : " + this.peerId);
	        ByteBuffer data = buffer.data;
	        final boolean isbinaryMsg = buffer.binary;
	        // Sized from remaining, so only the bytes between position and limit are copied. The
	        // get call advances the buffer's position to its limit.
	        final byte[] bytes = new byte[data.remaining()];
	        data.get(bytes);

	        Logger.debug(LogTags.CONNECTION, "[DataChannelObserver] Start laucnhing thread to treat message : " + this.peerId);
	        // The task uses only the copied array and the captured binary flag, so it does not
	        // touch the DataChannel.Buffer after this callback.
	        this.executor.execute(new Runnable() {
	            public void run() {
	                try {
	                    // The binary flag lets the messenger tell binary frames from text frames
	                    // in the same byte array.
	                    DataChannelObserver.this.hub.getMessenger().onMessageReceived(peerId, bytes, isbinaryMsg);
	                } catch (Exception e) {
	                    String logTag = LogTags.CONNECTION;
	                    ExceptionLogger.logError(e,
	                        new StringBuilder("Error processing received message from DataChannel with peer ")
	                        .append(peerId).append(": "),
	                        logTag);
	                }
	            }
	        });

	        Logger.debug(LogTags.CONNECTION, "End launching thread to treat message : " + this.peerId);
	    } catch (Exception e) {
	        Logger.error(LogTags.CONNECTION, "Error in onMessage for DataChannel with peer " + this.peerId + ": " + e.getMessage());
	        e.printStackTrace();
	    }
	}

}
