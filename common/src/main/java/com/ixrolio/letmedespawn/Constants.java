package com.ixrolio.letmedespawn;

import com.ixrolio.letmedespawn.config.LetMeDespawnConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
    public static final Logger LOG = LoggerFactory.getLogger("letmedespawn");

    /** The config in use, set by CommonClass.init() at start. */
    public static LetMeDespawnConfig config;
}
