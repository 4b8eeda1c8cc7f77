package net.lorbenix.extractrooms.worldgen;

/** A room is either a standard room or an exit room. */
public enum BackroomsRoomType { STANDARD, EXIT }
