/*
 * On/off switches for single stages of the advanced sound modes, grouped by the mode prefix in
 * each name, with E_NO_SUBPROC for no stage at all. The enum holds no state and no methods. Every
 * switch is a pair of neighbouring constants with ON before OFF, so code that works from ordinal()
 * depends on this order: adding, removing or moving a constant shifts the ordinal of every
 * constant after it.
 */
package com.telteren.android.tvapi.common.vo;

public enum  EnumAdvancedSoundSubProcessType 
{
    /**
     * Pairs start at ordinal 0, so every ON constant has an even ordinal and its OFF sits at that
     * ordinal plus one; here TruBass ON is 0 and OFF is 1.
     */
    E_SRS_TSXT_TRUEBASS_ON,                     // TruBass On
    E_SRS_TSXT_TRUEBASS_OFF,                    // TruBass Off
    E_SRS_TSXT_DYNAMIC_CLARITY_ON,                      // DC On
    E_SRS_TSXT_DYNAMIC_CLARITY_OFF,                     // DC Off
    
    E_SRS_TSHD_TRUEBASS_ON,                     // TruBass On
    E_SRS_TSHD_TRUEBASS_OFF,                    // TruBass Off
    E_SRS_TSHD_DYNAMIC_CLARITY_ON,                      // DC On
    E_SRS_TSHD_DYNAMIC_CLARITY_OFF,                     // DC Off
    E_SRS_TSHD_DEFINITION_ON,                  // Definition On
    E_SRS_TSHD_DEFINITION_OFF,                 // Definition Off
    E_SRS_TSHD_SRS3D_ON,                       // WOWHD SRS3D ON
    E_SRS_TSHD_SRS3D_OFF,                      // WOWHD SRS3D OFF
    
    /**
     * This pair switches the TSHD stage inside the THEATERSOUND mode, apart from the TruBass,
     * clarity and other stage pairs that follow it.
     */
    E_SRS_THEATERSOUND_TSHD_ON,                 // TSHD ON
    E_SRS_THEATERSOUND_TSHD_OFF,                 // TSHD OFF
    E_SRS_THEATERSOUND_TRUEBASS_ON,             // TruBass On
    E_SRS_THEATERSOUND_TRUEBASS_OFF,            // TruBass Off
    E_SRS_THEATERSOUND_DYNAMIC_CLARITY_ON,              // DC On
    E_SRS_THEATERSOUND_DYNAMIC_CLARITY_OFF,             // DC Off
    E_SRS_THEATERSOUND_DEFINITION_ON,           // Definition On
    E_SRS_THEATERSOUND_DEFINITION_OFF,          // Definition Off
    E_SRS_THEATERSOUND_TRUEVOLUME_ON,           // Truevolume On
    E_SRS_THEATERSOUND_TRUEVOLUME_OFF,          // Truevolume Off
    E_SRS_THEATERSOUND_HARDLIMITER_ON,          // Hardlimiter On
    E_SRS_THEATERSOUND_HARDLIMITER_OFF,         // Hardlimiter Off
    E_SRS_THEATERSOUND_HPF_ON,                  // HPF On
    E_SRS_THEATERSOUND_HPF_OFF,                 // HPF Off
    E_SRS_THEATERSOUND_TRUEQ_ON,                // TrueQ On
    E_SRS_THEATERSOUND_TRUEQ_OFF,               // TrueQ Off
    E_SRS_THEATERSOUND_TRUVOLUME_NOISE_MANAGER_ON,      // Truevolume Noise Manager On
    E_SRS_THEATERSOUND_TRUVOLUME_NOISE_MANAGER_OFF,     // Truevolume Noise Manager Off
    
    E_DTS_ULTRATV_ENVELO_ON,      
    E_DTS_ULTRATV_ENVELO_OFF, 
    
    E_DTS_ULTRATV_SYM_ON,       
    E_DTS_ULTRATV_SYM_OFF,     
    
    E_AUDYSSEY_DYNAMIC_VOL_ON,      
    E_AUDYSSEY_DYNAMIC_VOL_OFF,     
    
    E_AUDYSSEY_DYNAMIC_EQ_ON,       
    E_AUDYSSEY_DYNAMIC_EQ_OFF,     
    
    E_AUDYSSEY_PEQ_ON,     
    E_AUDYSSEY_PEQ_OFF,    
    
    E_AUDYSSEY_ABX_ON,     
    E_AUDYSSEY_ABX_OFF,   

    /**
     * These later THEATERSOUND pairs sit after the Audyssey pairs, not beside the first
     * THEATERSOUND pairs, so the group's ordinals are not one contiguous run.
     */
    E_SRS_THEATERSOUND_TSHD_SURR_ON,
    E_SRS_THEATERSOUND_TSHD_SURR_OFF,

    E_SRS_THEATERSOUND_TRUBASS_LEVEL_INDP_ON,
    E_SRS_THEATERSOUND_TRUBASS_LEVEL_INDP_OFF,
    //csHD
    E_SRS_THEATERSOUND_CS_ON,
    E_SRS_THEATERSOUND_CS_OFF,

    //trudialog
    E_SRS_THEATERSOUND_TRUDIALOG_ON,
    E_SRS_THEATERSOUND_TRUDIALOG_OFF,

    //trunormal
    E_SRS_THEATERSOUND_TRUVOLUME_NORMALIZER_ON,
    E_SRS_THEATERSOUND_TRUVOLUME_NORMALIZER_OFF,
    E_SRS_THEATERSOUND_TRUVOLUME_SMOOTH_ON,
    E_SRS_THEATERSOUND_TRUVOLUME_SMOOTH_OFF,

    E_SRS_THEATERSOUND_HPF_END_ON,
    E_SRS_THEATERSOUND_HPF_END_OFF,

    /**
     * This pair switches the THEATERSOUND mode as a whole and comes after that mode's stage
     * switches.
     */
    E_SRS_THEATERSOUND_ON,
    E_SRS_THEATERSOUND_OFF,
    // srs3d
    E_SRS_THEATERSOUND3D_ON,
    E_SRS_THEATERSOUND3D_OFF,
    E_SRS_THEATERSOUND3D_CC3D_ON,
    E_SRS_THEATERSOUND3D_CC3D_OFF,
    E_SRS_THEATERSOUND3D_CC3D_DEPTH_PROCESS_ON,
    E_SRS_THEATERSOUND3D_CC3D_DEPTH_PROCESS_OFF,
    E_SRS_THEATERSOUND3D_CC3D_3D_SURR_BOOST_ON,
    E_SRS_THEATERSOUND3D_CC3D_3D_SURR_BOOST_OFF,
    E_SRS_THEATERSOUND3D_CC3D_FADE_ON,
    E_SRS_THEATERSOUND3D_CC3D_FADE_OFF,
    E_SRS_THEATERSOUND3D_CC3D_TSHD_MIX_ON,
    E_SRS_THEATERSOUND3D_CC3D_TSHD_MIX_OFF,
    E_SRS_THEATERSOUND3D_CC3D_TBHDX_ON,
    E_SRS_THEATERSOUND3D_CC3D_TBHDX_OFF,
    E_SRS_THEATERSOUND3D_GEQ_ON,
    E_SRS_THEATERSOUND3D_GEQ_OFF,
    /**
     * This whole-mode PureSound pair is spelled PURESND, unlike the PURESOUND stage pairs below
     * it.
     */
    E_SRS_PURESND_ON,
    E_SRS_PURESND_OFF,
    // pureSound
    E_SRS_PURESOUND_HL_ON,
    E_SRS_PURESOUND_HL_OFF,
    E_SRS_PURESOUND_AEQ_ON,
    E_SRS_PURESOUND_AEQ_OFF,
    E_SRS_PURESOUND_HPF_ON,
    E_SRS_PURESOUND_HPF_OFF,
    E_SRS_PURESOUND_TBHD_ON,
    E_SRS_PURESOUND_TBHD_OFF,

    // dolby
    E_DOLBY_DAP_ON,
    E_DOLBY_DAP_OFF,
    
    /**
     * This is the only unpaired constant and it comes last. Following the 43 ON/OFF pairs, it
     * takes ordinal 86.
     */
    E_NO_SUBPROC;

 
};
