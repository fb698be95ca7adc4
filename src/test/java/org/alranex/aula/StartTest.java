/*
 * Checks that start(false) opens setup mode with the "Preparar Aula" button, while start(true)
 * shows the welcome buttons instead.
 */
package org.alranex.aula;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Base {
    @Test
    public void firstRunShowsSetupLaterRunsWelcome() {
        start(false);
        assertTrue(activity.onSetup);
        assertNotNull(find("Preparar Aula"));
        start(true);
        assertNotNull(find("Peques"));
        assertNotNull(find("Más información"));
        assertNotNull(find("Acceso de adulto"));
    }
}
