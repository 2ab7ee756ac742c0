/*
 * Payload of one game-card channel: name, allowed amounts, allowed number and password lengths,
 * and rate.
 */
package com.baidu.platformsdk.pay.channel.game;

import java.util.ArrayList;
import java.util.List;

public final class GameCardAmount {
    public String name;
    public List<Long> amountCents = new ArrayList<Long>();
    public List<Integer> numberLengths = new ArrayList<Integer>(1);
    public List<Integer> passwordLengths = new ArrayList<Integer>(1);
    public double rate;
}
