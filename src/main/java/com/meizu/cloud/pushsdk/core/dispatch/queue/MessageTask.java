/*
 * Holds a message and its force flag so that, when run on any thread, it passes both to the owning
 * dispatcher's send method.
 */
package com.meizu.cloud.pushsdk.core.dispatch.queue;

import com.meizu.cloud.pushsdk.core.data.Message;

/**
 * Hands one message back to its dispatcher when run.
 */
class MessageTask implements Runnable {

    final Message message;
    final boolean force;
    final Dispatcher owner;

    MessageTask(Dispatcher owner, Message message, boolean force) {
        this.owner = owner;
        this.message = message;
        this.force = force;
    }

    @Override
    public void run() {
        // The fields are final, so send gets exactly the values given at construction.
        owner.send(message, force);
    }

}
