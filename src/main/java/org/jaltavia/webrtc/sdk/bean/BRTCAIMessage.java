/*
 * Holds one AI message as public fields set by the constructor, with getters that turn the type
 * into its integer code and give an empty array in place of absent image URLs. AIMessageType maps
 * each message kind to a fixed integer and back.
 */
package org.jaltavia.webrtc.sdk.bean;

public class BRTCAIMessage {
    public AIMessageType messageType;
    public String messageData;
    public String[] imageUrls;
    public boolean needAck;
    public int ackTimeout;

    public BRTCAIMessage(AIMessageType messageType, String messageData, String[] imageUrls, boolean needAck, int ackTimeout) {
        this.messageType = messageType;
        this.messageData = messageData;
        this.imageUrls = imageUrls;
        this.needAck = needAck;
        this.ackTimeout = ackTimeout;
    }
    public int getMessageType(){
        // Throws NullPointerException when messageType is null, since the enum is unwrapped
        // without a check.
        return messageType.getValue();
    }

    public String getMessageData(){
        return messageData;
    }

    public String[] getImageUrls(){
        // A null array becomes a fresh empty array, so callers can iterate without a null check.
        return imageUrls==null?new String[0]:imageUrls;
    }

    public boolean getNeedAck(){
        return needAck;
    }

    public int getAckTimeout(){
        return ackTimeout;
    }

    public enum AIMessageType {
        ERROR(2),
        ASR(3),
        AGENT_STATUS(4),
        LLM_TEXT(5),
        ACK(6),
        TRANSLATED_ASR(7),
        INTERRUPT(401),
        TEXT_QUESTION(402),
        GREEING_MESSAGE(403);
        private final int value;

        AIMessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over all constants; a code with no constant, such as 1 or 400, returns null
         * rather than throwing.
         */
        public static AIMessageType fromValue(int value) {
            for (AIMessageType messageType : AIMessageType.values()) {
                if (messageType.getValue() == value) {
                    return messageType;
                }
            }
            return null;
        }
    }
}
