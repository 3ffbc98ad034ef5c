/*
 * Runs a five-step wizard that creates or edits a child profile: name, then avatar and colour,
 * then age group, then interests, then a summary. KidsProfileSetupScreen holds every piece of
 * profile state and the current step number. It passes values and callbacks down to one step
 * composable at a time, so each step only reports changes and never stores them. The profile is
 * written to KidsProfileManager only when step 4's Next is pressed, and the id used is remembered
 * so later passes through step 4 update that same profile. ProfileSetupHeader, KidsStepLayout and
 * the small private building blocks give every step the same header, scrolling and styling.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.unit.Dp
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.EaseInOutSine
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.data.KidsProfile
import com.obbedex.smartgoiptv.data.KidsProfileManager
import com.obbedex.smartgoiptv.ui.theme.KidsColors

/**
 * Hosts the wizard. With editProfileId set it loads and overwrites that profile; with null it
 * creates one. Step 4's Next takes the id from editProfileId, else savedProfileId, else a freshly
 * generated id. It calls updateProfile when either of the first two exists and addProfile
 * otherwise. Example: a new profile is added at step 4, the child taps Edit Profile on step 5,
 * renames it and reaches step 4 again; savedProfileId is now set, so the same id is updated rather
 * than added twice. onNavigateBack runs both on Back from step 1 and on Start Watching.
 */
@Composable
fun KidsProfileSetupScreen(
    onNavigateBack: () -> Unit,
    editProfileId: String? = null
) {
    val context      = LocalContext.current
    // Looked up on every recomposition with the composition's context; it serves the pre-fill
    // lookup, id generation and the save in step 4.
    val profileManager = KidsProfileManager.getInstance(context)

    // ── Wizard state ──────────────────────────────────────────────────────────
    var currentStep   by remember { mutableIntStateOf(1) }
    // Must match the step numbers handled by the when below and sets how many progress dots the
    // header draws; changing it means adding or removing a branch too.
    val totalSteps    = 5

    // ── Profile data (pre-filled if editing) ─────────────────────────────────
    var profileName         by remember { mutableStateOf("") }
    // Defaults for a new profile; they equal the first entries of KidsAvatars.Characters and
    // KidsAvatars.AvatarColors, so the avatar preview shows something before the child picks.
    var selectedAvatar      by remember { mutableStateOf("🦋") }
    var selectedAvatarColor by remember { mutableStateOf(KidsColors.pink) }
    // An empty age keeps the wizard on step 3, since both the Next button and the step's onNext
    // check isNotBlank.
    var selectedAge         by remember { mutableStateOf("") }
    // Held as an immutable Set that is replaced on every toggle, so each change is a new value the
    // state holder notices.
    var selectedInterests   by remember { mutableStateOf<Set<String>>(emptySet()) }
    // No step in this wizard changes this flag; it stays false for a new profile or keeps the
    // loaded value when editing, and step 4 writes it back as is.
    var pinEnabled          by remember { mutableStateOf(false) }
    // Id of a new profile once step 4 has saved it, so later saves update that same profile.
    var savedProfileId      by remember { mutableStateOf<String?>(null) }

    // Pre-fill if editing
    LaunchedEffect(editProfileId) {
        // Runs on first composition and again if editProfileId changes; a null id, or an id not
        // found in profileManager.profiles, leaves the defaults above in place.
        editProfileId?.let { id ->
            profileManager.profiles.find { it.id == id }?.let { existing ->
                profileName         = existing.name
                selectedAvatar      = existing.avatar
                selectedAvatarColor = existing.avatarColor
                selectedAge         = existing.ageGroup
                // Saved as a list on the profile but held here as a set so toggling can test
                // membership; duplicate entries in a saved list collapse to one.
                selectedInterests   = existing.interests.toSet()
                pinEnabled          = existing.pinEnabled
            }
        }
    }

    // Eight names; step 1 shows the first four in one row and the remaining four in a second row.
    val nameSuggestions = listOf("Emma","Max","Lily","Noah","Sophia","Liam","Mia","Lucas")

    // ── Background ────────────────────────────────────────────────────────────
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(KidsColors.background, Color(0xFF16213E))
                )
            )
    ) {

        // ── Top bar: back + progress dots ─────────────────────────────────
        ProfileSetupHeader(
            currentStep = currentStep,
            totalSteps  = totalSteps,
            onBack      = {
                if (currentStep > 1) currentStep--
                else onNavigateBack()
            }
        )

        // ── Step content ──────────────────────────────────────────────────
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The slide direction follows whether the step number rose or fell. Going from 2 to 3,
            // the new step enters from the right while the old one leaves to the left. Going from
            // 3 to 2 does the reverse, so Back visually retraces Next.
            AnimatedContent(
                targetState = currentStep,
                transitionSpec = {
                    if (targetState > initialState)
                        slideInHorizontally { it }.plus(fadeIn()) togetherWith
                                slideOutHorizontally { -it }.plus(fadeOut())
                    else
                        slideInHorizontally { -it }.plus(fadeIn()) togetherWith
                                slideOutHorizontally { it }.plus(fadeOut())
                },
                label = "step_transition"
            ) { step ->
                when (step) {

                    // ── Step 1: Name ──────────────────────────────────────
                    1 -> NameInputStep(
                        name        = profileName,
                        onNameChange = { profileName = it },
                        suggestions = nameSuggestions,
                        onNext      = { if (profileName.isNotBlank()) currentStep = 2 }
                    )

                    // ── Step 2: Avatar ────────────────────────────────────
                    2 -> AvatarSelectionStep(
                        selectedAvatar      = selectedAvatar,
                        selectedColor       = selectedAvatarColor,
                        onAvatarSelect      = { emoji, color ->
                            selectedAvatar      = emoji
                            selectedAvatarColor = color
                        },
                        onNext = { currentStep = 3 },
                        onBack = { currentStep = 1 }
                    )

                    // ── Step 3: Age ───────────────────────────────────────
                    3 -> AgeSelectionStep(
                        selectedAge  = selectedAge,
                        onAgeSelect  = { selectedAge = it },
                        onNext       = {
                            if (selectedAge.isNotBlank()) currentStep = 4
                        },
                        onBack = { currentStep = 2 }
                    )

                    // ── Step 4: Interests ─────────────────────────────────
                    4 -> InterestsSelectionStep(
                        selected    = selectedInterests,
                        onToggle    = { interest ->
                            selectedInterests = if (selectedInterests.contains(interest))
                                selectedInterests - interest
                            else
                                selectedInterests + interest
                        },
                        onNext      = {
                            val newProfile = KidsProfile(
                                id          = editProfileId ?: savedProfileId ?: profileManager.generateNewId(),
                                name        = profileName,
                                avatar      = selectedAvatar,
                                avatarColor = selectedAvatarColor,
                                ageGroup    = selectedAge,
                                interests   = selectedInterests.toList(),
                                pinEnabled  = pinEnabled
                            )
                            if (editProfileId != null || savedProfileId != null)
                                profileManager.updateProfile(newProfile)
                            else
                                profileManager.addProfile(newProfile)
                            savedProfileId = newProfile.id
                            currentStep = 5
                        },
                        onBack = { currentStep = 3 }
                    )

                    // ── Step 5: Completion ────────────────────────────────
                    5 -> CompletionStep(
                        profileName         = profileName,
                        avatar              = selectedAvatar,
                        avatarColor         = selectedAvatarColor,
                        age                 = selectedAge,
                        interestsCount      = selectedInterests.size,
                        onStartWatching     = onNavigateBack,
                        onEditProfile       = { currentStep = 1 }
                    )
                }
            }
        }
    }
}

// ─── Profile Setup Header ─────────────────────────────────────────────────────

@Composable
private fun ProfileSetupHeader(
    currentStep: Int,
    totalSteps: Int,
    onBack: () -> Unit
) {
    // Lays out the back arrow, one dot per step and a "current / total" counter across the top;
    // onBack comes from the wizard, which steps back one step or leaves the screen from step 1.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp, 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Back button
        IconButton(onClick = onBack) {
            // Tinted white so it shows against the dark gradient behind the header.
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "Back",
                tint = Color.White,
                modifier = Modifier.size(28.dp)
            )
        }

        // Progress dots
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Dots are numbered from 1 so they compare directly with currentStep, which also
            // starts at 1.
            repeat(totalSteps) { index ->
                val step = index + 1
                // Example with currentStep 3: dots 1 and 2 are completed, dot 3 is current, and
                // dots 4 and 5 are still ahead.
                val isCompleted = step < currentStep
                val isCurrent   = step == currentStep
                // Only the current dot stretches to 28dp; completed and upcoming dots both stay
                // 8dp. The wide pill therefore moves along the row as the step changes, springing
                // between widths.
                val dotWidth    by animateDpAsState(
                    targetValue   = when {
                        isCurrent   -> 28.dp
                        isCompleted -> 8.dp
                        else        -> 8.dp
                    },
                    animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
                    label         = "dot_scale_$step"
                )
                // Completed and current dots are fully opaque and upcoming ones drop to 0.3,
                // fading over 300 ms when the step changes.
                val dotAlpha by animateFloatAsState(
                    targetValue   = when {
                        isCompleted -> 1f
                        isCurrent   -> 1f
                        else        -> 0.3f
                    },
                    animationSpec = tween(300),
                    label         = "dot_alpha_$step"
                )
                // Yellow marks completed and current dots and white marks upcoming ones, each at
                // the animated alpha; 50 percent corners turn the 8dp-high box into a circle, or a
                // pill when stretched.
                Box(
                    modifier = Modifier
                        .height(8.dp)
                        .width(dotWidth)
                        .clip(RoundedCornerShape(50))
                        .background(
                            if (isCompleted || isCurrent)
                                KidsColors.yellow.copy(alpha = dotAlpha)
                            else
                                Color.White.copy(alpha = dotAlpha)
                        )
                )
            }
        }

        // Step counter
        Text(
            text = "$currentStep / $totalSteps",
            color = KidsColors.yellow,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.width(48.dp),
            textAlign = TextAlign.End
        )
    }
}

// ─── Step 1: Name Input ───────────────────────────────────────────────────────

@Composable
fun NameInputStep(
    name: String,
    onNameChange: (String) -> Unit,
    suggestions: List<String>,
    onNext: () -> Unit
) {
    // Remembered so the same requester stays attached to the text field across recompositions.
    val focusRequester = remember { FocusRequester() }
    // Runs each time this step enters composition, including on return to step 1 via Back or Edit
    // Profile, so the name field is focused on arrival.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // The name is the only input here. Blank text, including text of only spaces, disables the
    // Next button, and the keyboard's Next action then does nothing.
    KidsStepLayout(
        emoji    = "👋",
        title    = "What is your name?",
        subtitle = "We want to know what to call you!"
    ) {
        // Text field
        OutlinedTextField(
            value         = name,
            onValueChange = onNameChange,
            placeholder   = {
                Text(
                    text     = "Type your name...",
                    color    = Color.White.copy(alpha = 0.5f),
                    fontSize = 20.sp
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            shape      = RoundedCornerShape(24.dp),
            singleLine = true,
            textStyle  = LocalTextStyle.current.copy(
                color      = Color.White,
                fontSize   = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign  = TextAlign.Center
            ),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor     = KidsColors.yellow,
                unfocusedBorderColor   = KidsColors.cardBorder,
                focusedContainerColor  = KidsColors.card,
                unfocusedContainerColor = KidsColors.card,
                cursorColor            = KidsColors.yellow
            ),
            keyboardOptions = KeyboardOptions(
                imeAction      = ImeAction.Next,
                capitalization = KeyboardCapitalization.Words
            ),
            keyboardActions = KeyboardActions(onNext = { if (name.isNotBlank()) onNext() })
        )

        Spacer(Modifier.height(24.dp))

        // Suggestion chips
        Text(
            text     = "Quick pick:",
            color    = Color.White.copy(alpha = 0.5f),
            fontSize = 14.sp
        )
        Spacer(Modifier.height(10.dp))
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // take(4) and drop(4) split the list into two rows; with eight suggestions each row
            // gets four, and any names past eight would all land in the second row.
            suggestions.take(4).forEach { suggestion ->
                KidsChip(
                    text    = suggestion,
                    onClick = { onNameChange(suggestion) }
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Tapping a chip replaces whatever was typed with that name, which also enables Next
            // because the name is no longer blank.
            suggestions.drop(4).forEach { suggestion ->
                KidsChip(
                    text    = suggestion,
                    onClick = { onNameChange(suggestion) }
                )
            }
        }

        Spacer(Modifier.height(32.dp))

        // Next button
        KidsButton(
            text     = "Next ->",
            onClick  = onNext,
            enabled  = name.isNotBlank(),
            modifier = Modifier.fillMaxWidth()
        )
    }
}

// ─── Step 2: Avatar Selection ─────────────────────────────────────────────────

@Composable
private fun AvatarSelectionStep(
    selectedAvatar: String,
    selectedColor: Color,
    onAvatarSelect: (String, Color) -> Unit,
    onNext: () -> Unit,
    onBack: () -> Unit
) {
    // The emoji grid and the colour swatches both report through onAvatarSelect with an emoji and
    // colour pair. Picking an emoji keeps the current colour, and picking a colour keeps the
    // current emoji. Next needs no check because both always hold a value.
    KidsStepLayout(
        emoji    = "🎨",
        title    = "Choose your avatar!",
        subtitle = "Pick your favorite character"
    ) {
        // Preview card with selected avatar
        KidsCard(
            modifier = Modifier.fillMaxWidth(),
            padding  = 24.dp
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier         = Modifier.fillMaxWidth()
            ) {
                // Animated preview circle
                val previewScale by rememberInfiniteTransition(label = "preview")
                    .animateFloat(0.92f, 1.08f,
                        infiniteRepeatable(tween(1200, easing = EaseInOutSine), RepeatMode.Reverse),
                        label = "p_scale")

                // The preview pulses between 0.92 and 1.08 of its 100dp size over 1200 ms each
                // way, so one full grow-and-shrink cycle takes 2400 ms.
                KidsAvatarCircle(
                    emoji        = selectedAvatar,
                    backgroundColor = selectedColor,
                    size         = 100.dp,
                    modifier     = Modifier.scale(previewScale)
                )
            }
        }

        Spacer(Modifier.height(20.dp))

        // Emoji grid
        Text(
            text       = "Select character:",
            color      = Color.White.copy(alpha = 0.6f),
            fontSize   = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(12.dp))

        // Splits the characters into rows of six; twelve characters give two full rows. A shorter
        // last row is padded with empty 52dp slots so its items line up with the columns above
        // under SpaceEvenly.
        KidsAvatars.Characters.chunked(6).forEach { row ->
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                row.forEach { emoji ->
                    val isSelected = emoji == selectedAvatar
                    // The selected emoji is drawn 15 percent larger, tinted with the chosen colour
                    // and ringed in it. Scale changes only the drawing, not the 52dp slot, so
                    // neighbours do not shift. The click passes the current colour, so only the
                    // emoji changes.
                    Box(
                        modifier = Modifier
                            .size(52.dp)
                            .scale(if (isSelected) 1.15f else 1f)
                            .clip(CircleShape)
                            .background(
                                if (isSelected) selectedColor.copy(alpha = 0.3f)
                                else KidsColors.card
                            )
                            .then(
                                if (isSelected) Modifier.border(
                                    2.dp, selectedColor, CircleShape
                                ) else Modifier.border(
                                    1.dp, KidsColors.cardBorder, CircleShape
                                )
                            )
                            .clickable { onAvatarSelect(emoji, selectedColor) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(emoji, fontSize = 26.sp)
                    }
                }
                // Fill empty slots in last row
                repeat(6 - row.size) { Spacer(Modifier.size(52.dp)) }
            }
            Spacer(Modifier.height(6.dp))
        }

        Spacer(Modifier.height(20.dp))

        // Color picker
        Text(
            text       = "Choose color:",
            color      = Color.White.copy(alpha = 0.6f),
            fontSize   = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(12.dp))
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The eight colours are split four and four into two rows; a swatch counts as selected
            // when its Color equals the current one.
            KidsAvatars.AvatarColors.take(4).forEach { color ->
                ColorSwatch(
                    color      = color,
                    isSelected = color == selectedColor,
                    onClick    = { onAvatarSelect(selectedAvatar, color) }
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            KidsAvatars.AvatarColors.drop(4).forEach { color ->
                ColorSwatch(
                    color      = color,
                    isSelected = color == selectedColor,
                    onClick    = { onAvatarSelect(selectedAvatar, color) }
                )
            }
        }

        Spacer(Modifier.height(32.dp))

        // Back here goes straight to step 1, the same result as the header's back arrow on this
        // step.
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            KidsOutlinedButton(
                text     = "<- Back",
                onClick  = onBack,
                modifier = Modifier.weight(1f)
            )
            KidsButton(
                text     = "Next ->",
                onClick  = onNext,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

// ─── Step 3: Age Selection ────────────────────────────────────────────────────

@Composable
fun AgeSelectionStep(
    selectedAge: String,
    onAgeSelect: (String) -> Unit,
    onNext: () -> Unit,
    onBack: () -> Unit
) {
    // Each age group is a label, an emoji and an accent colour. The label itself, such as "3-5",
    // is what gets stored as the profile's ageGroup and compared with selectedAge.
    val ageGroups = listOf(
        Triple("3-5", "🐣",  KidsColors.green),
        Triple("6-8", "🦊",  KidsColors.orange),
        Triple("9-12","🌟",  KidsColors.purple)
    )

    KidsStepLayout(
        emoji    = "🎂",
        title    = "How old are you?",
        subtitle = "We'll show you stories perfect for your age!"
    ) {
        ageGroups.forEach { (age, emoji, color) ->
            val isSelected = age == selectedAge

            // The whole row is the tap target. Selection tints the background with the group
            // colour at 20 percent and swaps the 1dp card border for a 2dp border in that colour.
            // The padding comes after clickable, so it lies inside the tappable area.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (isSelected) color.copy(alpha = 0.2f) else KidsColors.card)
                    .then(
                        if (isSelected) Modifier.border(2.dp, color, RoundedCornerShape(20.dp))
                        else Modifier.border(1.dp, KidsColors.cardBorder, RoundedCornerShape(20.dp))
                    )
                    .clickable { onAgeSelect(age) }
                    .padding(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(emoji, fontSize = 32.sp)
                Spacer(Modifier.width(16.dp))
                // The text column takes the spare width, pushing the tick badge to the row's right
                // end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text       = "Age $age",
                        color      = Color.White,
                        fontSize   = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Only "3-5" and "6-8" are matched by name; any other label, here "9-12",
                    // falls to the else text.
                    Text(
                        text     = when (age) {
                            "3-5"  -> "Little explorers!"
                            "6-8"  -> "Big adventurers!"
                            else   -> "Story masters!"
                        },
                        color    = Color.White.copy(alpha = 0.6f),
                        fontSize = 13.sp
                    )
                }
                // The badge shows only on the row whose label equals selectedAge. An edited
                // profile's age that matches none of the three labels shows no tick, yet Next
                // stays enabled because the value is not blank.
                if (isSelected) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(color),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("[v]", fontSize = 14.sp, color = Color.Black, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        Spacer(Modifier.height(32.dp))

        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            KidsOutlinedButton(
                text     = "<- Back",
                onClick  = onBack,
                modifier = Modifier.weight(1f)
            )
            // enabled mirrors the check in the wizard's onNext, so the disabled button and the
            // guarded callback both hold the child here until an age is chosen.
            KidsButton(
                text     = "Next ->",
                onClick  = onNext,
                enabled  = selectedAge.isNotBlank(),
                modifier = Modifier.weight(1f)
            )
        }
    }
}

// ─── Step 4: Interests Selection ─────────────────────────────────────────────

@Composable
fun InterestsSelectionStep(
    selected: Set<String>,
    onToggle: (String) -> Unit,
    onNext: () -> Unit,
    onBack: () -> Unit
) {
    val interestsWithEmoji = listOf(
        "🦁 Animals", "✨ Magic", "🚀 Space", "🎨 Art",
        "🎵 Music", "🌊 Ocean", "🌲 Nature", "🏆 Adventure"
    )
    // take(8) caps the chip grid at eight tags; KidsStories lists exactly eight, so all of them
    // are shown.
    val allTags = KidsStories.allTags.take(8)

    KidsStepLayout(
        emoji    = "⭐",
        title    = "What do you love?",
        subtitle = "Choose your favorites!"
    ) {
        // Interest chips grid
        val rows = allTags.chunked(2)
        // Tags go two per row, each chip taking half the width through weight; eight tags give
        // four full rows.
        rows.forEach { row ->
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                row.forEach { tag ->
                    val isSelected = tag in selected
                    // Tapping toggles the tag through onToggle; a selected chip gets a yellow
                    // tint, a 2dp yellow border and bold yellow text.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(50))
                            .background(
                                if (isSelected) KidsColors.yellow.copy(alpha = 0.2f)
                                else KidsColors.card
                            )
                            .then(
                                if (isSelected) Modifier.border(
                                    2.dp, KidsColors.yellow, RoundedCornerShape(50)
                                ) else Modifier.border(
                                    1.dp, KidsColors.cardBorder, RoundedCornerShape(50)
                                )
                            )
                            .clickable { onToggle(tag) }
                            .padding(horizontal = 12.dp, vertical = 14.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text       = tag,
                            color      = if (isSelected) KidsColors.yellow else Color.White,
                            fontSize   = 15.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
                // With an odd tag count the final row holds one chip; this spacer takes the other
                // half so that chip keeps half width instead of stretching across.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
            Spacer(Modifier.height(8.dp))
        }

        Spacer(Modifier.height(8.dp))

        // Counts every entry in selected, including interests loaded from an edited profile that
        // are not among the shown tags. The number can therefore exceed the chips that look
        // selected.
        Text(
            text     = "${selected.size} selected",
            color    = KidsColors.yellow,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(Modifier.height(28.dp))

        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            KidsOutlinedButton(
                text     = "<- Back",
                onClick  = onBack,
                modifier = Modifier.weight(1f)
            )
            // No enabled check, so an empty interest set is accepted; pressing Next is what saves
            // the profile in the wizard before step 5 appears.
            KidsButton(
                text     = "Next ->",
                onClick  = onNext,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

// ─── Step 5: Completion ───────────────────────────────────────────────────────

@Composable
private fun CompletionStep(
    profileName: String,
    avatar: String,
    avatarColor: Color,
    age: String,
    interestsCount: Int,
    onStartWatching: () -> Unit,
    onEditProfile: () -> Unit
) {
    // Shows values already saved in step 4. Start Watching only leaves the screen. Edit Profile
    // restarts at step 1 with every entry kept, so the next pass through step 4 updates the saved
    // profile.
    KidsStepLayout(
        emoji    = "🎉",
        title    = "You're all set!",
        subtitle = "Welcome to Cocomelon, $profileName!"
    ) {
        // Profile summary card
        KidsCard(
            modifier = Modifier.fillMaxWidth(),
            padding  = 24.dp,
            glowing  = true
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Avatar
                KidsAvatarCircle(
                    emoji           = avatar,
                    backgroundColor = avatarColor,
                    size            = 88.dp,
                    isGlowing       = true
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    text       = profileName,
                    color      = Color.White,
                    fontSize   = 24.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Spacer(Modifier.height(4.dp))
                // Example: age "6-8" with three interests reads "Age 6-8  |  3 interests
                // selected".
                Text(
                    text     = "Age $age  |  $interestsCount interests selected",
                    color    = Color.White.copy(alpha = 0.6f),
                    fontSize = 13.sp
                )
            }
        }

        Spacer(Modifier.height(16.dp))

        // Feature highlights
        listOf(
            "✅ M3U playlists ready",
            "✅ Parental controls active",
            "✅ 50+ Cocomelon stories",
            "✅ Songs and learning videos"
        ).forEach { feature ->
            Row(
                modifier          = Modifier.fillMaxWidth().padding(vertical = 3.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(feature, color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp)
            }
        }

        Spacer(Modifier.height(32.dp))

        KidsButton(
            text     = "Start Watching! 🍉",
            onClick  = onStartWatching,
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(Modifier.height(12.dp))

        KidsOutlinedButton(
            text     = "Edit Profile",
            onClick  = onEditProfile,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

// ─── Reusable step layout ─────────────────────────────────────────────────────

@Composable
private fun KidsStepLayout(
    emoji: String,
    title: String,
    subtitle: String,
    content: @Composable ColumnScope.() -> Unit
) {
    // Every step is wrapped in this vertically scrolling column, so tall steps such as the avatar
    // picker scroll instead of being cut off inside the wizard's weighted Box. Padding follows
    // verticalScroll, so it sits inside the scrolled content and scrolls with it.
    Column(
        modifier            = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(8.dp))

        // Animated emoji header
        val infiniteTransition = rememberInfiniteTransition(label = "step_emoji")
        // Pulses the header emoji between 0.95 and 1.05 over 1000 ms each way; each step's layout
        // owns its own transition, which starts fresh when that step is shown.
        val emojiScale by infiniteTransition.animateFloat(
            initialValue  = 0.95f,
            targetValue   = 1.05f,
            animationSpec = infiniteRepeatable(
                tween(1000, easing = EaseInOutSine),
                RepeatMode.Reverse
            ),
            label = "emoji_pulse"
        )

        Text(
            text     = emoji,
            fontSize = 40.sp,
            modifier = Modifier.scale(emojiScale)
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text       = title,
            color      = Color.White,
            fontSize   = 24.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign  = TextAlign.Center
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text       = subtitle,
            color      = KidsColors.textSecondary,
            fontSize   = 14.sp,
            textAlign  = TextAlign.Center
        )
        Spacer(Modifier.height(20.dp))

        // The step's content runs in this column's ColumnScope, so it stacks under the header and
        // above the 40dp bottom space.
        content()

        // Lets the last button scroll clear of the screen's bottom edge.
        Spacer(Modifier.height(40.dp))
    }
}

// ─── Color Swatch ─────────────────────────────────────────────────────────────

@Composable
private fun ColorSwatch(
    color: Color,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Uses the same 52dp size and 1.15 selection scale as the emoji cells, so both pickers look
    // alike. The 3dp white ring is added only when selected; unselected swatches have no border at
    // all.
    Box(
        modifier = Modifier
            .size(52.dp)
            .scale(if (isSelected) 1.15f else 1f)
            .clip(CircleShape)
            .background(color)
            .then(
                if (isSelected) Modifier.border(3.dp, Color.White, CircleShape)
                else Modifier
            )
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        if (isSelected) {
            Text("✓", fontSize = 18.sp, color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}

// ─── Kids Chip ────────────────────────────────────────────────────────────────

@Composable
private fun KidsChip(text: String, onClick: () -> Unit) {
    // Unlike the other pickers, a chip has no selected look; it only fires onClick.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(KidsColors.card)
            .border(1.dp, KidsColors.cardBorder, RoundedCornerShape(50))
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 8.dp)
    ) {
        Text(text, color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp)
    }
}

// ─── Kids building blocks used by the wizard's steps ────────────────────────────

/** The avatar characters and colours the avatar step offers. */
private object KidsAvatars {
    /**
     * Twelve characters, exactly two rows of six in the avatar grid; the first entry equals the
     * wizard's default avatar.
     */
    val Characters = listOf("🦋", "🦁", "🌸", "🦊", "🐰", "🐼", "🦄", "🐸", "🦖", "🐧", "🐱", "🐶")
    /**
     * Eight colours, shown as two rows of four in the avatar step; the first entry equals the
     * wizard's default colour.
     */
    val AvatarColors = listOf(
        KidsColors.pink, KidsColors.purple, KidsColors.cyan, KidsColors.green,
        KidsColors.yellow, KidsColors.orange, KidsColors.blue, Color(0xFFE53935)
    )
}

/** The story tags a child can pick as interests. */
private object KidsStories {
    /**
     * Eight tags, all shown by the interests step; these strings are what end up in the profile's
     * interests list.
     */
    val allTags = listOf("Animals", "Space", "Dinosaurs", "Princesses", "Cars", "Music", "Art", "Science")
}

/** Rounded card surface; a glowing card gets a yellow outline. */
@Composable
private fun KidsCard(
    modifier: Modifier = Modifier,
    padding: Dp,
    glowing: Boolean = false,
    content: @Composable () -> Unit
) {
    val shape = RoundedCornerShape(24.dp)
    // Clip comes before background and border so both follow the rounded shape. A glowing card
    // gets a 2dp yellow border and others a 1dp card border. The padding is applied inside the
    // border.
    Box(
        modifier = modifier.clip(shape).background(KidsColors.card)
            .border(if (glowing) 2.dp else 1.dp, if (glowing) KidsColors.yellow else KidsColors.cardBorder, shape)
            .padding(padding),
        contentAlignment = Alignment.Center
    ) { content() }
}

/** An emoji on a coloured circle, its glyph half the circle's size. */
@Composable
private fun KidsAvatarCircle(
    emoji: String,
    backgroundColor: Color,
    size: Dp,
    modifier: Modifier = Modifier,
    isGlowing: Boolean = false
) {
    // The caller's modifier is applied first, so a scale passed in enlarges the whole circle. The
    // glyph size is half the circle's dp value in sp: 100dp gives 50sp and 88dp gives 44sp.
    Box(
        modifier = modifier.size(size).clip(CircleShape).background(backgroundColor)
            .then(if (isGlowing) Modifier.border(3.dp, KidsColors.yellow, CircleShape) else Modifier),
        contentAlignment = Alignment.Center
    ) { Text(emoji, fontSize = (size.value / 2).sp) }
}

/** The wizard's filled action button. */
@Composable
private fun KidsButton(text: String, onClick: () -> Unit, enabled: Boolean = true, modifier: Modifier = Modifier) {
    // A 26dp corner radius on a 52dp-tall button rounds the ends fully into a pill; steps pass
    // enabled to block Next until their input is valid.
    Button(
        onClick = onClick, enabled = enabled, modifier = modifier.height(52.dp), shape = RoundedCornerShape(26.dp),
        colors = ButtonDefaults.buttonColors(containerColor = KidsColors.purple, contentColor = Color.White)
    ) { Text(text, fontWeight = FontWeight.Bold) }
}

/** The wizard's outlined secondary button. */
@Composable
private fun KidsOutlinedButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Same height and pill shape as KidsButton but with no enabled flag, so Back and Edit Profile
    // can always be pressed.
    OutlinedButton(
        onClick = onClick, modifier = modifier.height(52.dp), shape = RoundedCornerShape(26.dp),
        border = BorderStroke(2.dp, KidsColors.cardBorder),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = KidsColors.textPrimary)
    ) { Text(text, fontWeight = FontWeight.Bold) }
}
