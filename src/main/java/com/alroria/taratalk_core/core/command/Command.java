package com.alroria.taratalk_core.core.command;

import android.os.Bundle;

/**
 * A reaction to a broadcast action; the broadcast's extras are its bundle.
 */
public interface Command {

    void execute(Bundle bundle);
}
