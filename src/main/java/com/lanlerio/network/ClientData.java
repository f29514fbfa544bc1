package com.lanlerio.network;

public class ClientData {
    // Wir speichern die Punkte, die wir vom Server gesendet bekommen haben
    public static int arenaPoints = 0;
}
