/*
 * Message type with three fields and one shared default instance, which is created and registered
 * with GeneratedMessageBase when the class loads. dynamicMethod answers numbered operations from
 * the base class by returning a marker byte, message info, a new message, a new builder or the
 * default instance.
 */
package app.core;

public final class DefaultMessage extends GeneratedMessageBase implements ApiInterface{
    private int value_;
    private boolean isActive_;
    private boolean isReady_;
    private static final DefaultMessage DEFAULT_INSTANCE;

    public static DefaultMessage getDefaultInstance ( ) {
        return DEFAULT_INSTANCE;
    }
    static {
        DefaultMessage defaultInstance = new DefaultMessage ( );
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance ( DefaultMessage.class , defaultInstance );
    }
    /**
     * Operation numbers map as follows: 1 returns Byte 1, 3 the message info, 4 a new empty
     * message, 5 a new builder and 6 DEFAULT_INSTANCE. Any other value, such as 2, reaches throw
     * null and raises NullPointerException.
     */
    @Override
    public final Object dynamicMethod ( int operation ,Object arg ,Object arg2 ) {
        int method = operation - 1;
        if ( method == 0 ) {
            arg = Byte.valueOf ( ( byte ) 1 );
        } else {
            if ( method == 2 ) {
                Object[] params = new Object[ 3 ];
                params[ 0 ] = "";
                params[ 1 ] = "";
                params[ 2 ] = "";
                return GeneratedMessageBase.newMessageInfo ( DEFAULT_INSTANCE , "" , params );
            }
            if ( method != 3 ) {
                if ( method != 4 ) {
                    if ( method != 5 ) {
                        throw null;
                    }
                    arg = DEFAULT_INSTANCE;
                } else {
                    arg = new DefaultMessageBuilder ( null );
                }
            } else {
                arg = new DefaultMessage ( );
            }
        }
        return arg;
    }


}
